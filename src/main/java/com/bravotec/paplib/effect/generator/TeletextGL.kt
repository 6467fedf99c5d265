/*
 * Sets up the effect labelled "Signal Loss" on a TeletextGL filter created from the single value
 * 100f. It is the only generator here that binds no color ref. The init block links perspective,
 * regularity, aspect_ratio and phase to the filter and registers Window-mode translation and
 * scaling on the model_* keys.
 */
package com.bravotec.paplib.effect.generator

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class TeletextGL(model: Model) : DynamicEffectType(
    "Signal Loss",
    {
        /**
         * This name is qualified because TeletextGL alone would name this effect class.
         */
        com.bravotec.paplib.filter.generator.TeletextGL.create(
            100f
        )
    },
    arrayOf(
        Parameters.Utils.REGULARITY,
        Parameters.Utils.PERSPECTIVE,
        Parameters.Utils.MODEL_ANGLE,
        Parameters.Utils.ASPECT_RATIO,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "perspective", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "phase", "this")
        add2xTranslation(
            FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y",
            true,
            "model_scale",
            "model_angle"
        )
        // The scaling uses the same model_scale key that add2xTranslation received.
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"),
            true
        )
        addChecked("moveAndScale")
    }
}
