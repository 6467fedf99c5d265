/*
 * Builds the color vignette effect: a filter lambda over the model's pre-filter with intensity,
 * hardness and color controls, and a CircularManipulator that applyAction starts and cancelAction
 * stops.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulator

class VignetteToColorGL(model: Model, fragment: FragmentMain) : DynamicEffectType(
        "Color",
        {
            /**
             * Fully qualified because this class shares its simple name with the filter it
             * creates.
             */
            com.bravotec.paplib.filter.color.VignetteToColorGL.create(model.preFilter, 50f, Color.rgb(20, 80, 80), 0.8f)
        },
        arrayOf(Parameters.INTENSITY, Parameters.HARDNESS, Parameters.COLOR1A, "moveAndScaleShape")) {
    init {
        val cm = CircularManipulator(fragment.objectLayerView2, this, "this", "model_x", "model_y", "model_scale")
        applyAction { cm.start() }
        cancelAction { cm.stop() }
        setPictureReferential(PictureReferential.HEIGHT2)
        applySetRefAction(model, "hardness", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color", "this")
        // The gestures and the manipulator both name model_x, model_y and model_scale.
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false)
        addChecked("moveAndScaleShape")
    }
}
