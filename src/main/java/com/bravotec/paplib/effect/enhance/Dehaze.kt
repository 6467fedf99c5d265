/*
 * Builds a dehaze effect by blending the pre-filter image with a heavily blurred copy through a
 * linear blend whose two weights come from one intensity value. The blur radius and intensity are
 * kept as named refs so that init can connect the controls to them.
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

class Dehaze(model: Model) : DynamicEffectType("Dehaze",
    object : Generator<Filter> {
        override fun eval(): Filter {
            val blur = FloatIdentity.create("radius", Constant(35f))

            val m1x = 1f
            val c1 = 10f
            // The blur radius is 10 plus the control value, so the default of 35 gives 45.
            val blur_angle = Polynomial.create("radius", blur, c1, m1x)

            val intens = FloatIdentity.create("intensity", Constant(30f))

            // Both weights share the intensity slope with opposite signs and have constants 0 and
            // 1, so they always sum to one; at an intensity of 30 they are 1.6 and -0.6.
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
