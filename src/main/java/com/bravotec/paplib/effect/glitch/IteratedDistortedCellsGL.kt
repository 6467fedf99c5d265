/*
 * Sets up the "Copper" effect. The base class receives a lambda that builds the iterated
 * distorted-cells filter on the model's pre-filter, along with the parameter set shown to the
 * user. The init block then binds nine model keys to that filter and registers window-mode pan and
 * scale gestures over model_x, model_y and model_scale.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class IteratedDistortedCellsGL(model: Model, fragment: FragmentMain) : LocusEffectType(
    model,
    fragment,
    "Copper",
    {
        /**
         * The filter is built inside the lambda, so model.preFilter is read whenever the base
         * class runs it, not when this object is constructed.
         */
        val pre = model.preFilter
        com.bravotec.paplib.filter.glitch.IteratedDistortedCellsGL.create(
            pre,
            7,
            5.0f,
            18.0f,
            4.0f,
            0.0f,
            100.0f,
            100.0f
        )
    },
    Parameters.INTENSITY_RELATIVE,
    Parameters.COUNT_1_100,
    Parameters.MODEL_ANGLE_NAMED_ANGLE,
    Parameters.REGULARITY,
    Parameters.RANDOMSEED,
    Parameters.LOCUS_MODE_WITH_CD,
    "moveAndScale",
    "moveAndScaleLocus"
) {
    init {
        // The "this" target sends each key to the filter returned by the lambda.
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")
        applySetRefAction(model, "pixelation", "this")

        add2xTranslation(
            FragmentMain.DelegationMode.Window, "model_x", "model_y", true,
            "model_scale"
        )
        addScaling(
            FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true
        )

        addChecked("moveAndScale")
    }
}
