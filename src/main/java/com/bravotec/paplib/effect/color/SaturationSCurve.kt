/*
 * Defines a saturation s-curve effect whose generator wraps the model's current pre-filter with
 * -100 and 10, exposing relative intensity and balance parameters whose refs init binds.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class SaturationSCurve(model: Model) : DynamicEffectType("Saturation s-curve", object : Generator<Filter> {
    override fun eval(): Filter {
        return com.bravotec.paplib.filter.color.SaturationSCurve.create(model.preFilter, -100f, 10f)
    }
}, Parameters.INTENSITY_RELATIVE_D, Parameters.BALANCE_D) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "balance", "this")
    }
}
