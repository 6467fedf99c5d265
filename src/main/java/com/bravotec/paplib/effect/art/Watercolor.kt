/*
 * Wraps the watercolor filter, built from the model's current preFilter each time the generator
 * lambda runs, and ties the intensity and balance controls to that filter itself.
 */
package com.bravotec.paplib.effect.art

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils

class Watercolor(model: Model) : DynamicEffectType("Watercolor",
        { com.bravotec.paplib.filter.art.Watercolor.create(model.preFilter, 3.0f, 20.0f) },
        Utils.INTENSITY, Utils.BALANCE) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "balance", "this")
    }
}
