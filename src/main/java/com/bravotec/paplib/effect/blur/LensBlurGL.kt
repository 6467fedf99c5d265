/*
 * Registers a lens blur of the model's preFilter output, shaped by an elliptical area the user
 * drags on screen. The manipulator and the two-finger translation and scaling edit the same keys
 * model_x, model_y and model_scale, and the manipulator also edits model_angle and
 * sub_aspect_ratio. It runs only from apply until cancel.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.EllipticalManipulator

class LensBlurGL(model: Model, fragment: FragmentMain) :
    DynamicEffectType("Lens Blur",
        { com.bravotec.paplib.filter.blur.LensBlurGL.create(model.preFilter, 50f, 0.8f) },
        arrayOf(
            Parameters.BLUR_RADIUS,
            Parameters.HARDNESS,
            Parameters.SUB_ASPECT_RATIO,
            Parameters.MODEL_ANGLE_NAMED_ANGLE,
            "moveAndScaleShape"
        )) {

    init {
        val manipulator = EllipticalManipulator(
            fragment.objectLayerView2, this, "this",
            "model_x", "model_y", "model_scale", "model_angle", "sub_aspect_ratio"
        )
        applyAction { manipulator.start() }
        cancelAction { manipulator.stop() }
        pictureReferential = PictureReferential.HEIGHT2

        // All six bindings target the lens blur filter itself, because the factory adds no refs.
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "sub_aspect_ratio", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "hardness", "this")
        applySetRefAction(model, "vignetting", "this")

        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", "model_scale",
            false, false)
        addChecked("moveAndScaleShape")
    }
}
