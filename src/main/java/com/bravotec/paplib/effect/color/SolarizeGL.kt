/*
 * Declares the solarize effect, pairing a filter lambda over the model's pre-filter with
 * intensity, dampening, offset and mode controls, and marks it pro after registering set-ref
 * actions.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class SolarizeGL(model: Model) : DynamicEffectType(
        "Solarize",
        {
            /**
             * Fully qualified because this effect class shares the simple name SolarizeGL with the
             * filter.
             */
            com.bravotec.paplib.filter.color.SolarizeGL.create(model.preFilter, 100.0f, 50.0f, 0.0f, 0)
        },
        arrayOf(Parameters.INTENSITY, Parameters.DAMPENING, Parameters.OFFSET, Parameters.SOLARIZE_MODE)) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "solarize", "this")
        setPro()
    }
}
