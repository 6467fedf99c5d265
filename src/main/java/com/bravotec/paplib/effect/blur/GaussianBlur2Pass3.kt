/*
 * Offers the GaussianBlurTwoPass3 stage alone, the same blur that the bloom and soft-focus effects
 * chain internally. Its blur value is bound to the model's blur parameter rather than to
 * intensity.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * Effect type for the GaussianBlurTwoPass3 filter.
 */
class GaussianBlur2Pass3(model: Model, fragment: FragmentMain) :
    DynamicEffectType(
        "Gaussian Blur 2P3",
        { GaussianBlurTwoPass3.create(model.preFilter, 5f) },
        arrayOf(Parameters.BLUR)) {

    init {
        applySetRefAction(model, "blur", "this")
    }
}
