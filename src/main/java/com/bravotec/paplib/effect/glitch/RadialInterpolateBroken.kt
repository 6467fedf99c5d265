/*
 * Defines the Radial Breaks effect, set up like Radial Interpolate but over the
 * RadialInterpolateBroken filter with starting values 60f and .8f. It binds "intensity" where
 * Radial Interpolate binds "length", and it offers no LENGTH parameter. It shares the
 * CircularManipulator, the HEIGHT2 referential and the ScaleAndPanShape wiring on model_x, model_y
 * and model_scale.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanShape
import com.bravotec.paplib.ui.Parameters.Utils.ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.COUNT_1_10000
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.THICKNESS
import com.bravotec.paplib.ui.util.CircularManipulator

class RadialInterpolateBroken(model: Model, fragment: FragmentMain) : DynamicEffectType(
    "Radial Breaks",
    {
        com.bravotec.paplib.filter.glitch.RadialInterpolateBroken.create(model.preFilter, 60f, .8f)
    },
    COUNT_1_10000, ANGLE, MODEL_ANGLE, THICKNESS, "moveAndScaleShape"
) {
    init {
        // Uses the same three key names as the shape handler below. start() is registered on apply
        // and stop() on cancel.
        CircularManipulator(fragment.objectLayerView2, this, "this", "model_x", "model_y", "model_scale")
            .apply { applyAction { start() } }
            .apply { cancelAction { stop() } }
        pictureReferential = PictureReferential.HEIGHT2
        this.applySetRefAction(model, "intensity", "this")
            .applySetRefAction(model, "count", "this")
            .applySetRefAction(model, "falloff", "this")
            .applySetRefAction(model, "light_source_angle", "this")
            .applySetRefAction(model, "phase", "this")
            .applySetRefAction(model, "thickness", "this")
        add2xTranslationAndScaling(ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false)
        // Checked and marked Pro.
        addChecked("moveAndScaleShape")
            .setPro()
    }
}
