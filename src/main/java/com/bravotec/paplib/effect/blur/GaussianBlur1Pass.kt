/*
 * Registers a one-pass Gaussian blur of the model's preFilter output and ties its intensity to the
 * model's intensity parameter; no shape or on-screen control is added.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.blur.GaussianBlurOnePass2
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GaussianBlur1Pass(model: Model, fragment: FragmentMain) :
    DynamicEffectType("Gaussian Blur 1P",
        { GaussianBlurOnePass2.create(model.preFilter, 1f) },
        arrayOf(Parameters.INTENSITY)) {

    init {
        applySetRefAction(model, "intensity", "this")
    }
}
