/*
 * Channel-mix black-and-white effect: a ChannelDesaturateGL filter over the pre-filter output in
 * UNBOUND mode, with intensity and per-channel sliders, marked pro.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.ChannelDesaturateGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class BWChannelMixerGL(model: Model) : DynamicEffectType("Channel mix B&W", {
    ChannelDesaturateGL.create(
        model.preFilter,
        100.0f,
        0.0f,
        20.0f,
        100.0f,
        ChannelDesaturateGL.UNBOUND)
}, arrayOf(Parameters.INTENSITY, Parameters.RED, Parameters.GREEN, Parameters.BLUE)) {
    init {
        // Only intensity and color get set-ref actions; RED, GREEN and BLUE appear only in the
        // parameter array.
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color", "this")
        setPro()
    }
}
