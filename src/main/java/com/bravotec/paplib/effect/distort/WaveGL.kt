/*
 * Registers the Wave effect over the model's preFilter. The init block binds five model values
 * (count, phase, intensity, regularity and dampening) to the wave filter and adds window-mode move
 * and scale.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class WaveGL(model: Model) : DynamicEffectType("Wave", {
    com.bravotec.paplib.filter.distort.WaveGL.create(
        model.preFilter, 0.0f, 0.0f, 0.025f, 20.0f, 100.0f)
}, arrayOf(
    Utils.INTENSITY_RELATIVE,
    Utils.REGULARITY,
    Utils.MODEL_ANGLE_NAMED_ANGLE,
    "moveAndScale")) {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "dampening", "this")
        // Uses the same window-mode keys model_x, model_y and model_scale as the other distort
        // effects here.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"))
        addChecked("moveAndScale")
    }
}
