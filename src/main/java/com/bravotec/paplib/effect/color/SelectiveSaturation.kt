/*
 * Mirrors SelectiveBrightness with PerHueSaturation and saturation in and out parameters; the
 * generator passes five starting values, and init binds the saturation and hue refs without
 * marking the effect pro.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.PerHueSaturation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class SelectiveSaturation(model: Model) : DynamicEffectType("Selective saturation", object : Generator<Filter> {
    override fun eval(): PerHueSaturation {
        return PerHueSaturation.create(model.preFilter, 0f, 30f, 95f, 10f, -100f)
    }
}, Parameters.HUE, Parameters.SATURATION_IN, Parameters.SATURATION_OUT, "hue") {
    init {
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "hue", "this")
    }
}
