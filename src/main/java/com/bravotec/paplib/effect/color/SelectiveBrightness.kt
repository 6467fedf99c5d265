/*
 * Defines a per-hue brightness effect: the generator wraps the current pre-filter in
 * PerHueBrightness with five starting values, the parameter list carries a "hue" entry besides the
 * hue slider, and init binds the brightness and hue refs before marking the effect pro.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.PerHueBrightness
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class SelectiveBrightness(model: Model) : DynamicEffectType("Selective brightness", object : Generator<Filter> {
    override fun eval(): PerHueBrightness {
        return PerHueBrightness.create(model.preFilter, 0f, 30f, 35f, 20f, -20f)
    }
}, Parameters.HUE, Parameters.BRIGHTNESS_IN, Parameters.BRIGHTNESS_OUT, "hue") {
    init {
        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "hue", "this")
        setPro()
    }
}
