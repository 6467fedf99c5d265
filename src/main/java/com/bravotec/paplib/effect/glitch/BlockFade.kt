/*
 * Defines the "Block Fade" locus effect over BlockTransition2Color applied to the pre-filter
 * output. It binds six model values to the filter. The shape gesture mode drives its model_x,
 * model_y, model_scale and model_angle keys.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.glitch.BlockTransition2Color
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BlockFade(model: Model, fragment: FragmentMain) :
        LocusEffectType(
                model, fragment, "Block Fade",
                { BlockTransition2Color.create(
                        model.preFilter, 80.0f, 10.0f, 98.0f, 30.0f,
                        (-Math.PI / 2).toFloat(),
                        0xFFFF00FF.toInt(), 0xFF00FFFF.toInt()) },
                Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.DAMPENING_RELATIVE,
                Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, Parameters.Utils.REGULARITY,
                Parameters.Utils.RANDOMSEED, Parameters.Utils.COLOR1A, Parameters.Utils.COLOR2A,
                Parameters.Utils.LOCUS_MODE_WITH_CD, "moveAndScaleShape",
                "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(
            model, "phase",
            "this"
        )
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "color", "this")

        // Both this call and the scaling call below use ScaleAndPanShape, the key model_scale and
        // the flag true.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x",
                "model_y", true,
                "model_scale",
                "model_angle")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape,
                arrayOf("model_scale"), true)
        // "moveAndScaleShape" is one of the names passed to the constructor's parameter list.
        addChecked("moveAndScaleShape")
    }
}
