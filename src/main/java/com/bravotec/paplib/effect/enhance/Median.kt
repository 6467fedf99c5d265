/*
 * Wraps the library median filter on the pre-filter image, starting at intensity 5.
 */
package com.bravotec.paplib.effect.enhance

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class Median(model: Model) : DynamicEffectType("Median",
    object:Generator<Filter> {
        override fun eval(): Filter {
            // The fully qualified name is needed because this class is also called Median.
            return com.bravotec.paplib.filter.Median.createWithIntensity(model.preFilter, 5f)
        }
    }, Parameters.INTENSITY) {
    init {
        applySetRefAction(model, "intensity", "this")
    }
}
