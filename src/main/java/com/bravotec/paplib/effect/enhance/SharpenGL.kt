/*
 * Builds an unsharp-mask chain: the pre-filter output is Gaussian-blurred, then linearly blended
 * with its unblurred self, and the model's intensity and radius parameters are wired to named
 * references on the blend.
 */
package com.bravotec.paplib.effect.enhance

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.color.LinearBlendGL
import com.bravotec.paplib.filter.numbers.FloatIdentity
import com.bravotec.paplib.filter.numbers.Polynomial
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

/**
 * Unsharp mask: blends the source with a Gaussian-blurred copy of itself.
 */
class SharpenGL(model: Model) :
    DynamicEffectType(
        "Sharpen", {

            val radius = FloatIdentity.create("radius", Constant(20f))

            val c0 = Polynomial.create("radius", radius, 0.0f, 0.1f)
            val intens = FloatIdentity.create("intensity", Constant(40f))

            val c2 = Polynomial.create("intensity", intens, 0.0f, -0.02f)
            /**
             * Reading the two floats as constant and linear coefficients, c1 + c2 is always 1; at
             * the default intensity 40, c1 = 1 + 0.8 = 1.8 and c2 = -0.8, so the blurred copy is
             * subtracted.
             */
            val c1 = Polynomial.create("intensity", intens, 1.0f, 0.02f)

            val blur: Filter = GaussianBlurTwoPass3.create(model.preFilter, 35f)
            blur.setArg("radius", c0)

            val lb1 = LinearBlendGL()
            lb1.setArg("source", model.preFilter)
            lb1.setArg("source2", blur)
            lb1.setArg("blend1", c1)

            lb1.setArg("blend2", c2)
            /**
             * These keys must match the third argument of applySetRefAction in init, or the
             * parameter has no target.
             */
            lb1.addRef("blur", radius)
            lb1.addRef("intens", intens)
            lb1
        },
        Parameters.INTENSITY, Parameters.BLUR_RADIUS
    ) {

    init {
        applySetRefAction(model, "intensity", "intens")
        applySetRefAction(model, "radius", "blur")
    }
}
