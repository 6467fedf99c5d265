/*
 * Radial color dispersion: ColorDispersion2GL runs over the pre-filter output with intensity,
 * hardness and dispersion set-ref actions. An on-canvas circular manipulator works on model_x,
 * model_y and model_scale, and the same keys are also given to the translation-and-scaling
 * gestures.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.ColorDispersion2GL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulator

class ColorDispersion2(model: Model, fragment: FragmentMain): DynamicEffectType("Radial Color Dispersion", {
    ColorDispersion2GL.create(
        model.preFilter,
        100.0f,
        20.0f,
        65.0f,
        1.0f)
}, arrayOf(Parameters.INTENSITY_RELATIVE, Parameters.DISPERSION, Parameters.HARDNESS, "moveAndScaleShape")) {
    init {
        val manipulator = CircularManipulator(
            fragment.objectLayerView2, this,
            "this", "model_x", "model_y", "model_scale")
        // The manipulator is tied to the effect's lifecycle: start is wired to the apply action
        // and stop to the cancel action.
        applyAction { manipulator.start() }
        cancelAction { manipulator.stop() }
        setPictureReferential(PictureReferential.HEIGHT2)

        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "hardness", "this")
        applySetRefAction(model, "dispersion", "this")

        // The x, y and scale keys here match those given to the manipulator above, so renaming one
        // set means renaming the other.
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", "model_scale",
            false, false)
        addChecked("moveAndScaleShape")
    }
}
