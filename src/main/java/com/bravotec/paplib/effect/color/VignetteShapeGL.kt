/*
 * Builds a shape vignette effect whose filter and controls depend on constructor flags. The filter
 * lambda picks one ShapesGL adjustment. Separately, init adds the inside/outside control pair for
 * each flag that is set, and optionally adds a CircularManipulator that is started and stopped
 * with the effect. It always registers set-ref actions, plus pan and scale gestures on model_x,
 * model_y and model_scale.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.shapes.Shapes
import com.bravotec.paplib.filter.shapes.ShapesGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulator

/**
 * Shape vignette that adjusts brightness, contrast, saturation or hue inside and outside the shape.
 */
class VignetteShapeGL(
        model: Model,
        fragment: FragmentMain,
        name: String,
        mode: Shapes,
        showCircleManipulator: Boolean = false,
        showBrightness: Boolean = false,
        showContrast: Boolean = false,
        showSaturation: Boolean = false,
        showHue: Boolean = false,
        showAngle: Boolean = false,
        isPro: Boolean = false) : DynamicEffectType(
        name,
        {
            /**
             * The first true flag wins: contrast, then saturation, then hue, else brightness;
             * showBrightness is not read here. With showContrast and showSaturation both true, the
             * contrast filter is built, yet init still adds both control pairs.
             */
            when {
                showContrast -> ShapesGL.createContrastAdjust(model.preFilter, mode.toString(), 0.7f, 0f, 0f, 5f, -70f)
                showSaturation -> ShapesGL.createSaturationAdjust(model.preFilter, mode.toString(), 0.7f, 0f, 0f, 5f, -15f)
                showHue -> ShapesGL.createHueAdjust(model.preFilter, mode.toString(), 0.7f, 0f, 0f, 0f, 50f)
                else -> ShapesGL.createBrightnessAdjust(model.preFilter, mode.toString(), 0.7f, 0f, 0f, 0f, -50f)
            }
        },
        arrayOf(Parameters.HARDNESS, "moveAndScaleShape")) {
    init {
        // Each flag adds its pair independently, so several flags can add several pairs.
        if (showBrightness) {
            addFunctionalViewGroup(Parameters.BRIGHTNESS_IN)
            addFunctionalViewGroup(Parameters.BRIGHTNESS_OUT)
        }
        if (showContrast) {
            addFunctionalViewGroup(Parameters.CONTRAST_IN)
            addFunctionalViewGroup(Parameters.CONTRAST_OUT)
        }
        if (showSaturation) {
            addFunctionalViewGroup(Parameters.SATURATION_IN)
            addFunctionalViewGroup(Parameters.SATURATION_OUT)
        }
        if (showHue) {
            addFunctionalViewGroup(Parameters.HUE_SHIFT_IN)
            addFunctionalViewGroup(Parameters.HUE_SHIFT_OUT)
        }
        if (showAngle) {
            addFunctionalViewGroup(Parameters.MODEL_ANGLE_NAMED_ANGLE)
        }

        // setPictureReferential is called only when the manipulator is shown.
        if (showCircleManipulator) {
            val cm = CircularManipulator(fragment.objectLayerView2, this, "this", "model_x", "model_y", "model_scale")
            applyAction { cm.start() }
            cancelAction { cm.stop() }
            setPictureReferential(PictureReferential.HEIGHT2)
        }

        // All set-ref actions are registered whatever filter the lambda built.
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "contrast", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "hue", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "hardness", "this")
        // Translation and scaling are added separately, but they name the same model_x, model_y
        // and model_scale properties the manipulator uses.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        addChecked("moveAndScaleShape")
        if (isPro) {
            setPro()
        }
    }
}
