/*
 * Defines the Infrared preset: a channel mix of the pre-filter output is fed into a color
 * adjustment, and set-ref actions for intensity and color are registered on "this".
 */
package com.bravotec.paplib.effect.chromapresets

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.ChannelMixGL
import com.bravotec.paplib.filter.color.ColorAdjustGL
import com.bravotec.paplib.model.Model

/**
 * No parameter array is passed here, unlike the black-and-white and dispersion effects.
 */
class InfraredGL(model: Model) : DynamicEffectType("Infrared", {
    ColorAdjustGL.create(
        ChannelMixGL.create(
            model.preFilter,
            0f, 150f, 0f,
            0f, 0f, 150f,
            0f, 75f, 75f,
            ChannelMixGL.UNBOUND),
        0f, 0f, 0f,
        0f, 25f, 0f,
        0f, 0f, 0f)
}) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color", "this")
    }
}
