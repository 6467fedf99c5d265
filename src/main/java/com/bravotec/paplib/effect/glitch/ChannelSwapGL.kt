/*
 * Sets up the Channel Swap locus effect, whose lambda builds the swap filter on the model's
 * pre-filter. Init binds only mode (a 0–3455 descriptor) and intensity by name and checks the
 * locus mode, with no gesture delegation.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class ChannelSwapGL(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
        "Channel Swap",
        { com.bravotec.paplib.filter.glitch.ChannelSwapGL.create(model.preFilter, 2512.0f) },
        Utils.MODE_0_3455,
        Utils.INTENSITY_RELATIVE,
        Utils.LOCUS_MODE_WITH_CD, "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "mode", "this")

        addChecked("moveAndScaleLocus")
    }
}
