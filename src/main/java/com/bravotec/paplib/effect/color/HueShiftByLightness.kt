/*
 * Defines a hue-shift effect over the model's current pre-filter with starting values -50, 30 and
 * 80, listed alongside the shadows, midtones and highlights parameters; only the hue ref is bound,
 * and the effect is marked pro.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class HueShiftByLightness(model: Model) : DynamicEffectType("Hue shifts", object : Generator<Filter> {
    override fun eval(): com.bravotec.paplib.filter.color.HueShiftByLightness {
        return com.bravotec.paplib.filter.color.HueShiftByLightness.create(model.preFilter, -50f, 30f, 80f)
    }
}, Parameters.SHADOWS_HUE_SHIFT, Parameters.MIDTONES_HUE_SHIFT, Parameters.HIGHLIGHTS_HUE_SHIFT) {
    init {
        applySetRefAction(model, "hue", "this")
        setPro()
    }
}
