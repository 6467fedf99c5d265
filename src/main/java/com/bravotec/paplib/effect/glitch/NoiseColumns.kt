/*
 * Sets up the "Punch Card" effect on a noise-columns filter built from the model's pre-filter with
 * a count and two colors. Seven model keys are bound to that filter, and shape-mode pan and scale
 * gestures are registered over model_x, model_y and model_scale.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.glitch.NoiseColumnsGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class NoiseColumns(model: Model, fragment: FragmentMain) : LocusEffectType(
    model,
    fragment,
    "Punch Card",
    { NoiseColumnsGL.create(model.preFilter, 7, 0xFFFFFFFF.toInt(), 0xFFFF0000.toInt()) },
    Parameters.COUNT_1_32,
    Parameters.BALANCE,
    Parameters.VARIABILITY,
    Parameters.SUB_ASPECT_RATIO,
    Parameters.RANDOMSEED,
    Parameters.COLOR1A_PRO,
    Parameters.COLOR2A_PRO,
    Parameters.MODEL_ANGLE_NAMED_ANGLE,
    Parameters.LOCUS_MODE_WITH_CD,
    "moveAndScaleShape",
    "moveAndScaleLocus"
) {
    init{
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "sub_aspect_ratio", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")

        add2xTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y"
        )
        addScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false
        )
        addChecked("moveAndScaleShape")
    }
}
