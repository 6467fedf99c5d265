/*
 * Configurable shape effect: ShapesGL.createBrightnessAdjust builds the filter from the pre-filter
 * output, the mode text and the caller's scale. The fixed parameter array holds a color plus
 * paired in and out controls for brightness, contrast, saturation and hue shift. Constructor flags
 * add optional parameter groups and an optional circular manipulator on model_x, model_y and
 * model_scale. All set-ref actions are registered on "this" regardless of the flags.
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

@Suppress("UNUSED_PARAMETER", "unused")
class ColorShapeGL(model: Model, fragment: FragmentMain,
                   name: String,
                   mode: Shapes,
                   showAngleParam: Boolean = true,
                   showRegularityParam: Boolean = false,
                   showThicknessParam: Boolean = false,
                   showSeparationParam: Boolean = false,
                   showSpikeParam: Boolean = false,
                   showCountParam: Boolean = false,
                   showCircleManipulator: Boolean = false,
                   scale: Float = 1f,
                   isPro: Boolean = false)
    : DynamicEffectType(name, {

    /**
     * The shape is passed as the text of mode.toString(), and scale is passed as the caller gave
     * it.
     */
    ShapesGL.createBrightnessAdjust(
        model.preFilter,
        mode.toString(),
        scale,
        0f, 0f,
        40f,
        0f)
}, arrayOf(Parameters.COLOR1A,
    Parameters.BRIGHTNESS_IN, Parameters.BRIGHTNESS_OUT,
    Parameters.CONTRAST_IN, Parameters.CONTRAST_OUT,
    Parameters.SATURATION_IN, Parameters.SATURATION_OUT,
    Parameters.HUE_SHIFT_IN, Parameters.HUE_SHIFT_OUT,
    "moveAndScaleShape")) {

    init {
        // Optional groups are added after the fixed parameter array, in this order, and each only
        // when its flag is true; every flag except showAngleParam defaults to false.
        if (showAngleParam) {
            addFunctionalViewGroup(Parameters.MODEL_ANGLE_NAMED_ANGLE)
        }
        if (showRegularityParam) {
            // Regularity comes with a random seed control, matching the random set-ref action
            // below.
            addFunctionalViewGroup(Parameters.REGULARITY)
            addFunctionalViewGroup(Parameters.RANDOMSEED)
        }
        if (showThicknessParam) {
            addFunctionalViewGroup(Parameters.THICKNESS)
        }
        if (showSeparationParam) {
            addFunctionalViewGroup(Parameters.SEPARATION)
        }
        if (showSpikeParam) {
            addFunctionalViewGroup(Parameters.SPIKE_COUNT)
        }
        if (showCountParam) {
            addFunctionalViewGroup(Parameters.COUNT_1_1000)
        }

        // Without this flag no manipulator is created and setPictureReferential is not called.
        if (showCircleManipulator) {
            val manipulator = CircularManipulator(
                fragment.objectLayerView2, this,
                "this", "model_x", "model_y", "model_scale")
            applyAction { manipulator.start() }
            cancelAction { manipulator.stop() }
            setPictureReferential(PictureReferential.HEIGHT2)
        }

        // Set-ref actions are registered for every key, including count, regularity, random,
        // thickness and separation, even when their parameter groups are not shown.
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "source", "this")

        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "contrast", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "hue", "this")

        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "separation", "this")

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        // addChecked uses the same moveAndScaleShape key that ends the parameter array.
        addChecked("moveAndScaleShape")

        // Pro status is opt-in; the default isPro of false leaves the effect unmarked.
        if (isPro) setPro()
    }
}
