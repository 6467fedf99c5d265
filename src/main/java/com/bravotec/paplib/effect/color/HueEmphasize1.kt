/*
 * Defines a hue-emphasis effect whose generator wraps the model's pre-filter, read when eval()
 * runs, with starting values 0, 30 and 50; init binds the hue, radius and intensity refs for the
 * three listed parameters.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class HueEmphasize1(model: Model) : DynamicEffectType("Color emphasize (1)", object : Generator<Filter> {
    /**
     * The override may narrow the return type because this filter class must be a Filter for the
     * code to compile.
     */
    override fun eval(): com.bravotec.paplib.filter.color.HueEmphasize1 {
        return com.bravotec.paplib.filter.color.HueEmphasize1.create(model.preFilter, 0f, 30f, 50f)
    }
}, Parameters.INTENSITY, Parameters.HUE, Parameters.RADIUS) {
    init {
        applySetRefAction(model, "hue", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "intensity", "this")
    }
}
