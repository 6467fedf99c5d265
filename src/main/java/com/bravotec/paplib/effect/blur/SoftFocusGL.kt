/*
 * Builds a soft focus: the preFilter output is blurred, then blended back over the unmodified
 * output through a vignette blend. The user positions the vignette's area with a circular
 * manipulator. The manipulator and the two-finger gestures share the keys model_x, model_y and
 * model_scale, so both move the same shape.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.color.VignetteBlendGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulator

class SoftFocusGL(model: Model, fragment: FragmentMain) :
    DynamicEffectType("Soft focus",
        {
            val blur = GaussianBlurTwoPass3.create(model.preFilter, 10f);
            /**
             * The vignette is the returned filter, so intensity, hardness and vignetting, bound
             * with the name this, reach it. Radius reaches the blur through the ref added below.
             */
            val vignette = VignetteBlendGL.create(model.preFilter, blur, 50f, 100f, 30f, 0.8f)
            vignette.addRef("blur", blur)
            vignette
        },
        arrayOf(
            Parameters.INTENSITY,
            Parameters.BLUR_RADIUS,
            Parameters.VIGNETTING,
            Parameters.HARDNESS,
            "moveAndScaleShape"
        )) {

    init {
        val manipulator =
            CircularManipulator(fragment.objectLayerView2, this, "this", "model_x", "model_y", "model_scale")
        applyAction { manipulator.start() }
        cancelAction { manipulator.stop() }
        pictureReferential = PictureReferential.HEIGHT2
        applySetRefAction(model, "radius", "blur")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "hardness", "this")
        applySetRefAction(model, "vignetting", "this")

        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", "model_scale",
            false, false)
        addChecked("moveAndScaleShape")
    }
}
