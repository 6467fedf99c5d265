/*
 * Sets up the "Mash" effect on a mash filter built from the model's pre-filter, binding intensity,
 * balance, scale and aspect_ratio to it. It registers two gesture groups: shape pan and scale over
 * model_x, model_y and model_scale, and offset pan and scale over offset_x, offset_y and scale.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Mash(model: Model, fragment: FragmentMain) : LocusEffectType(
    model,
    fragment,
    "Mash",
    { com.bravotec.paplib.filter.glitch.Mash.create(model.preFilter, 0.0f, 0.0f, 0.1f) },
    Parameters.INTENSITY,
    Parameters.BALANCE,
    Parameters.LOCUS_MODE_WITH_CD,
    "moveAndScaleLocus",
    "moveAndScaleShape",
    "offset"
) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "scale", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "model_x",
            "model_y",
            false
        )
        addScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            arrayOf("model_scale"),
            false
        )
        // The Offset gestures use the "scale" key, which is also bound to the filter above.
        add2xTranslation(
            FragmentMain.DelegationMode.Offset, "offset_x", "offset_y", true,
            "scale"
        )
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("scale"), false)
        addChecked("moveAndScaleShape")

        setPro()
    }
}
