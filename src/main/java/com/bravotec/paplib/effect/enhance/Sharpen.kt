/*
 * Sharpens by blending the pre-filter image with a blurred copy using one weight above one and one
 * below zero, which pushes pixels away from their blurred neighbourhood. Intensity and blur radius
 * are kept as refs so that init can bind the controls to them.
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

class Sharpen(model: Model) : DynamicEffectType("Sharpen",
    object : Generator<Filter> {
        override fun eval(): Filter {
            val blur = FloatIdentity.create("radius", Constant(20f))

            val m1x = 0.1f
            val c1 = 0f
            // The blur radius is a tenth of the control value, so the default of 20 gives 2, much
            // finer than in Dehaze.
            val blur_angle = Polynomial.create("radius", blur, c1, m1x)

            val intens = FloatIdentity.create("intensity", Constant(40f))

            // The weights sum to one, so flat regions keep their colour; at an intensity of 40
            // they are 1.8 and -0.8.
            val blend2 = Polynomial.create("intensity", intens, 0f, -0.02f)
            val blend1 = Polynomial.create("intensity", intens, 1f, 0.02f)


            val ret = Blur.create(model.preFilter, 35f)
            ret.setArg("radius", blur_angle)

            val result = LinearBlend()
            result.setArg("source", model.preFilter)
            result.setArg("source2", ret)
            result.setArg("blend1", blend1)
            result.setArg("blend2", blend2)

            result.addRef("blur", blur)
            result.addRef("intens", intens)

            return result
        }
    }, Parameters.INTENSITY, Parameters.BLUR_RADIUS) {

    init {
        applySetRefAction(model, "intensity", "intens")
        applySetRefAction(model, "radius", "blur")
    }
}
