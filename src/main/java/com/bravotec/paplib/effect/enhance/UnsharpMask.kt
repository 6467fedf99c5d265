/*
 * Applies an unsharp mask: the pre-filter image is blended with a radius-35 blur of itself, using
 * two weights that sum to one and come from a single intensity ref.
 */
package com.bravotec.paplib.effect.enhance

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Blur
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.LinearBlend
import com.bravotec.paplib.filter.numbers.FloatIdentity
import com.bravotec.paplib.filter.numbers.Polynomial
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class UnsharpMask(model: Model) : DynamicEffectType("Unsharp Mask",
    object:Generator<Filter> {
        override fun eval(): Filter {
            val intens = FloatIdentity.create("intensity", Constant(15f))

            // At the default intensity of 15 the weights are 1.3 and -0.3.
            val blend2 = Polynomial.create("intensity", intens, 0f, -0.02f)
            val blend1 = Polynomial.create("intensity", intens, 1f, 0.02f)


            // Unlike Sharpen, no radius ref feeds this blur; the blur filter itself is registered
            // as "blur", so the radius control targets it directly.
            val ret = Blur.create(model.preFilter, 35f)

            val result = LinearBlend()
            result.setArg("source", model.preFilter)
            result.setArg("source2", ret)
            result.setArg("blend1", blend1)
            result.setArg("blend2", blend2)

            result.addRef("blur", ret)
            result.addRef("intens", intens)

            return result
        }
    }, Parameters.INTENSITY, Parameters.BLUR_RADIUS) {

    init {
        applySetRefAction(model, "intensity", "intens")
        applySetRefAction(model, "radius", "blur")
    }
}
