/*
 * Defines the Radial Interpolate effect over a radial interpolation filter. Its model_x, model_y
 * and model_scale keys are edited both through a CircularManipulator on the fragment's second
 * object layer and through ScaleAndPanShape dragging. Positions are taken in the HEIGHT2
 * referential, and six model parameters, including length, go to "this".
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanShape
import com.bravotec.paplib.ui.Parameters.Utils.ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.COUNT_1_10000
import com.bravotec.paplib.ui.Parameters.Utils.LENGTH
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.THICKNESS
import com.bravotec.paplib.ui.util.CircularManipulator

class RadialInterpolate(model: Model, fragment: FragmentMain) : DynamicEffectType(
    "Radial Interpolate",
    {
        com.bravotec.paplib.filter.glitch.RadialInterpolate.create(model.preFilter, 1f, .8f)
    },
    COUNT_1_10000, ANGLE, LENGTH, MODEL_ANGLE, THICKNESS, "moveAndScaleShape"
) {
    init {
        // start() is registered as an apply action and stop() as a cancel action, tying the
        // manipulator to those two events.
        CircularManipulator(fragment.objectLayerView2, this, "this", "model_x", "model_y", "model_scale")
            .apply { applyAction { start() } }
            .apply { cancelAction { stop() } }
        // Set before the ref bindings and handlers that follow.
        pictureReferential = PictureReferential.HEIGHT2
        this.applySetRefAction(model, "length", "this")
            .applySetRefAction(model, "count", "this")
            .applySetRefAction(model, "falloff", "this")
            .applySetRefAction(model, "light_source_angle", "this")
            .applySetRefAction(model, "phase", "this")
            .applySetRefAction(model, "thickness", "this")
        // Both flags are false, the same as in the other radial effects.
        add2xTranslationAndScaling(ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false)
        addChecked("moveAndScaleShape")
            .setPro()
    }
}
