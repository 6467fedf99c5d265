/*
 * Registers a directional blur built from the model's preFilter output. Its intensity and phase
 * values are bound to the model's parameters, and the effect is marked through setPro.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class DirectionalBlur(model: Model, fragment: FragmentMain) :
    DynamicEffectType("Directional Blur",
        { com.bravotec.paplib.filter.blur.DirectionalBlur.create(model.preFilter, 20f) },
        arrayOf(
            Parameters.INTENSITY,
            Parameters.MODEL_ANGLE
        )) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")

        setPro()
    }
}
