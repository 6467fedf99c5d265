/*
 * Wraps the color SmoothGL filter as an effect and binds its radius and dampening parameters
 * directly to that filter.
 */
package com.bravotec.paplib.effect.enhance

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class SmoothGL(model: Model) :
    DynamicEffectType(
        "Smooth", {
            /**
             * Fully qualified because the simple name SmoothGL here resolves to this class.
             */
            com.bravotec.paplib.filter.color.SmoothGL.create(model.preFilter, 10f)
        },
        Parameters.RADIUS, Parameters.DAMPENING) {

    init {
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "dampening", "this")
    }

}
