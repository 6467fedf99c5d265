/*
 * Exposes the colour filter HueDisplacementGL as an effect and adds window-level pan and zoom.
 * Because this class shares the filter's simple name, the filter must be referenced by its fully
 * qualified name.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils as Utils

class HueDisplacementGL(model: Model)
    : DynamicEffectType("Hue Displacement",
            { com.bravotec.paplib.filter.color.HueDisplacementGL.create(model.preFilter, 75.0f) },
        Utils.INTENSITY, Utils.DISTORTION, Utils.DISPLACEMENT_FIELD, Utils.ANGLE, Utils.SATURATION, "moveAndScale") {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "distortion", "this")
        // Two-finger translation in Window mode writes model_x and model_y, with model_scale
        // passed alongside. The scaling on the next line writes the same model_scale key, so pan
        // and zoom act on one transform.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
