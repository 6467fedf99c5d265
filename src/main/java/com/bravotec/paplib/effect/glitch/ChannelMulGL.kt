/*
 * Sets up the Channel Multiplier locus effect, whose lambda builds the channel multiply filter on
 * the model's pre-filter. It offers a 0–4095 mode, relative intensity, red, blue and green
 * descriptors, and hue, saturation and brightness multipliers.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class ChannelMulGL(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
        "Channel Multiplier",
        { com.bravotec.paplib.filter.glitch.ChannelMulGL.create(model.preFilter, 1365.0f) },
        Utils.MODE_0_4095,
        Utils.INTENSITY_RELATIVE,
        Utils.RED,
        Utils.BLUE,
        Utils.GREEN,
        Utils.HUE_MUL,
        Utils.SATURATION_MUL,
        Utils.BRIGHTNESS_MUL,
        Utils.LOCUS_MODE_WITH_CD, "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "hue", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "color", "this")

        // No pan or pinch delegation is registered, so moveAndScaleLocus is the only mode name
        // given to addChecked.
        addChecked("moveAndScaleLocus")


        // This setPro() call and the filter class are the only differences from
        // ChannelMulReflectGL.
        setPro()
    }
}
