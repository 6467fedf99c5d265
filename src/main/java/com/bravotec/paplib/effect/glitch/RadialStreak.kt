/*
 * Defines the Radial Streak effect over the RadialStreak filter, started with 25f, 1f and 0f. Like
 * the other radial effects, it pairs a CircularManipulator with ScaleAndPanShape dragging on
 * model_x, model_y and model_scale, and it uses the HEIGHT2 referential. Five parameters go to
 * "this".
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.model.PictureReferential
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanShape
import com.bravotec.paplib.ui.Parameters.Utils.COUNT_1_1000
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE
import com.bravotec.paplib.ui.util.CircularManipulator

class RadialStreak(model: Model, fragment: FragmentMain) : DynamicEffectType(
    "Radial Streak",
    {
        com.bravotec.paplib.filter.glitch.RadialStreak.create(model.preFilter, 25f, 1f, 0f)
    },
    COUNT_1_1000, INTENSITY, MODEL_ANGLE, "moveAndScaleShape"
) {
    init {
        // start() is registered on apply and stop() on cancel, with the same key names as the
        // shape handler below.
        CircularManipulator(fragment.objectLayerView2, this, "this", "model_x", "model_y", "model_scale")
            .apply { applyAction { start() } }
            .apply { cancelAction { stop() } }
        pictureReferential = PictureReferential.HEIGHT2
        this.applySetRefAction(model, "intensity", "this")
            .applySetRefAction(model, "falloff", "this")
            .applySetRefAction(model, "count", "this")
            .applySetRefAction(model, "phase", "this")
            .applySetRefAction(model, "thickness", "this")
        add2xTranslationAndScaling(ScaleAndPanShape, "model_x", "model_y", "model_scale", false, false)
        // Checked without setPro, unlike the other two radial effects.
        addChecked("moveAndScaleShape")
    }
}
