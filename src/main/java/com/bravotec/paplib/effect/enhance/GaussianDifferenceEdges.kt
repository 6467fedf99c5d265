/*
 * Finds edges as the difference of two blurs of the pre-filter image, one at radius 1 and one at
 * radius 10, combined by a linear blend.
 */
package com.bravotec.paplib.effect.enhance

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Blur
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.LinearBlend
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class GaussianDifferenceEdges(model: Model) : DynamicEffectType("Edges",
    object:Generator<Filter> {
        override fun eval(): Filter {
            val r1 = Blur.create(model.preFilter, 1.0f)
            val r2 = Blur.create(model.preFilter, 10.0f)

            val result = LinearBlend()
            result.setArg("source", r1)
            result.setArg("source2", r2)
            // The weights 5 and -5 sum to zero, so flat areas where both blurs agree fall to zero
            // and only their differences remain, amplified fivefold.
            result.setArg("blend1", 5f)
            result.setArg("blend2", -5f)

            result.addRef("blur", r2)

            return result
        }
    }, Parameters.BLUR_RADIUS) {

    init {
        // The radius control acts directly on the wider blur r2, because r2 is registered as the
        // "blur" ref.
        applySetRefAction(model, "radius", "blur")
        setPro()
    }
}
