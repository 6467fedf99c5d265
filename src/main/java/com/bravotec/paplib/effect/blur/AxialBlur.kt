/*
 * Registers an axial blur of the model's preFilter output, with intensity and dampening bound to
 * model parameters. A circular manipulator on the object layer edits the shape through the keys
 * model_x, model_y and model_scale. The two-finger translation and scaling get the same keys, so
 * both routes change one shape.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulator

/**
 * Effect type for the axial blur filter, with an on-screen circular manipulator.
 */
class AxialBlur(model: Model, fragment: FragmentMain) :
    DynamicEffectType("Radial Blur",
        { com.bravotec.paplib.filter.blur.AxialBlur.create(model.preFilter, 20f, 50f) },
        arrayOf(
            Parameters.INTENSITY,
            Parameters.DAMPENING,
            "moveAndScaleShape"
        )) {

    init {
        val manipulator =
            CircularManipulator(fragment.objectLayerView2, this, "this", "model_x", "model_y", "model_scale")
        // The manipulator is built once and shared by both actions: it runs only after the effect
        // is applied, and it stops on cancel.
        applyAction { manipulator.start() }
        cancelAction { manipulator.stop() }
        pictureReferential = PictureReferential.HEIGHT2

        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")

        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", "model_scale",
            false, false)
        addChecked("moveAndScaleShape")
    }
}
