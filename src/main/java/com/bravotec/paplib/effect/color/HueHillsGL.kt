/*
 * Wraps the HueHillsGL colour filter as an effect. It has intensity, phase and saturation
 * parameters bound to the top filter. Its position and size are driven by shape pan-and-scale
 * gestures, which are enabled through "moveAndScaleShape".
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils as Utils

class HueHillsGL(model: Model, @Suppress("UNUSED_PARAMETER") fragment:FragmentMain)
    : DynamicEffectType("Hue hills", {
        com.bravotec.paplib.filter.color.HueHillsGL.create(model.preFilter, 100.0f)
    }, Utils.INTENSITY, Utils.SATURATION, Utils.MODEL_ANGLE, "moveAndScaleShape") {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "saturation", "this")
        // ScaleAndPanShape mode writes model_x, model_y and model_scale, the filter's position and
        // size keys.
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false)
        addChecked("moveAndScaleShape")
        setPro()
    }
}
