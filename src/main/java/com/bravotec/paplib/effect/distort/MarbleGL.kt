/*
 * Registers the Marble distortion with two separate move-and-scale targets. The model_x, model_y
 * and model_scale keys are driven in ScaleAndPanShape mode, while view_x, view_y and view_scale
 * are driven in Window mode. Phase, intensity and count are bound first.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class MarbleGL (model: Model) : DynamicEffectType("Marble", {
        com.bravotec.paplib.filter.distort.MarbleGL.create(model.preFilter, 20f, 8f, 5)
},
        Utils.INTENSITY_RELATIVE, Utils.COUNT_1_10, Utils.MODEL_ANGLE, "moveAndScale", "moveAndScaleShape" ) {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")
        // This translation and scaling pair moves the shape in ScaleAndPanShape mode, whereas the
        // view_ pair below responds to window gestures.
        add2xTranslation(DelegationMode.ScaleAndPanShape, "model_x", "model_y", true, "model_scale")
        addScaling(DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(DelegationMode.Window, arrayOf("view_scale"), true)
        // Only "moveAndScaleShape" is checked here, although both keys are passed to the
        // constructor.
        addChecked("moveAndScaleShape")
    }
}
