/*
 * Sets up the "JPEG Crush" effect on a crush filter built from the model's pre-filter with one
 * numeric argument. Seven model keys, such as chroma, ringing and balance, are bound to that
 * filter, and window-mode gestures are registered.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class JpegCrush(model: Model, fragment: FragmentMain) : LocusEffectType(
    model,
    fragment,
    "JPEG Crush",
    { com.bravotec.paplib.filter.glitch.JpegCrush.create(model.preFilter, 24.0f) },
    Parameters.INTENSITY,
    Parameters.CHROMA,
    Parameters.RINGING,
    Parameters.BALANCE,
    Parameters.VARIABILITY,
    Parameters.RANDOMSEED,
    Parameters.LOCUS_MODE_WITH_CD,
    "moveAndScaleLocus",
    "moveAndScale"
) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "chroma", "this")
        applySetRefAction(model, "ringing", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        // Here the translation flag is false and no extra keys follow, while the scaling below
        // passes true; several sibling effects pass true to both.
        add2xTranslation(
            FragmentMain.DelegationMode.Window, "model_x", "model_y", false
        )
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)

        addChecked("moveAndScale")
        setPro()
    }
}
