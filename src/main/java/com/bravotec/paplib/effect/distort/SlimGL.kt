/*
 * Registers the Slim effect over the model's preFilter. It exposes relative intensity and the
 * model angle, and binds phase, intensity and dampening directly to the filter.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class SlimGL(model: Model) : DynamicEffectType("Slim", {
    com.bravotec.paplib.filter.distort.SlimGL.create(
        model.preFilter, 0.0f, 0.0f, 0.75f, -30.0f, 20.0f)
}, arrayOf(
    Utils.INTENSITY_RELATIVE,
    Utils.MODEL_ANGLE,
    "moveAndScale")) {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        // Window-mode gestures move the effect through model_x and model_y and scale it through
        // model_scale.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"))
        addChecked("moveAndScale")
    }
}
