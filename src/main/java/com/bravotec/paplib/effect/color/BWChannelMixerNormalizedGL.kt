/*
 * Same as BWChannelMixerGL except that the desaturate filter gets NORMALIZED as its last argument.
 * It also uses the same display name "Channel mix B&W", so the two cannot be told apart by name.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.ChannelDesaturateGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class BWChannelMixerNormalizedGL(model: Model) : DynamicEffectType("Channel mix B&W", {
    ChannelDesaturateGL.create(
        model.preFilter,
        100.0f,
        0.0f,
        20.0f,
        100.0f,
        ChannelDesaturateGL.NORMALIZED)
}, arrayOf(Parameters.INTENSITY, Parameters.RED, Parameters.GREEN, Parameters.BLUE)) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color", "this")
        setPro()
    }
}
