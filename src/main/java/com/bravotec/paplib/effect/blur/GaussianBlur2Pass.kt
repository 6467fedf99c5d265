/*
 * Wraps GaussianBlurTwoPass2, created from the model's preFilter output with an initial argument
 * of 5, as a selectable effect. Its only binding links the model's intensity to the filter itself.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass2
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * Effect type for the two-pass Gaussian blur filter.
 */
class GaussianBlur2Pass(model: Model, fragment: FragmentMain) :
    DynamicEffectType("Gaussian Blur 2P",
        { GaussianBlurTwoPass2.create(model.preFilter, 5f) },
        arrayOf(Parameters.INTENSITY)) {

    init {
        applySetRefAction(model, "intensity", "this")
    }
}
