/*
 * Builds the Dehaze effect by blurring the preFilter and mixing the blur back with the unblurred
 * image through LinearBlendGL. The blur radius and both blend weights derive from two identity
 * values, which the blend exposes as "blur" and "intens" for init to bind.
 */
package com.bravotec.paplib.effect.enhance

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.color.LinearBlendGL
import com.bravotec.paplib.filter.numbers.FloatIdentity
import com.bravotec.paplib.filter.numbers.Polynomial
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils

class DehazeGL(model: Model) : DynamicEffectType("Dehaze", {
      val radius = FloatIdentity.create("radius", Constant(35.0f))
      /**
       * With the default of 35 this gives 45, which replaces the 35 passed to create below.
       */
      val finalRadius = Polynomial.create("radius", radius, 10.0f, 1.0f)

      val intensity = FloatIdentity.create("intensity", Constant(30.0f))
      /**
       * With the default intensity of 30, the weights are 1.6 for the source and -0.6 for the
       * blur. For any intensity the two weights sum to 1.
       */
      val blend2 = Polynomial.create("intensity", intensity, 0.0f, -0.02f)
      val blend1 = Polynomial.create("intensity", intensity, 1.0f, 0.02f)

      val blur = GaussianBlurTwoPass3.create(model.preFilter, 35.0f).apply {
        setArg("radius", finalRadius)
      }
      LinearBlendGL().apply {
        setArg("source", model.preFilter)
        setArg("source2", blur)
        setArg("blend1", blend1)
        setArg("blend2", blend2)
        addRef("blur", radius)
        addRef("intens", intensity)
      }
    }, arrayOf(
    Utils.INTENSITY,
    Utils.BLUR_RADIUS
)) {
    init {
        applySetRefAction(model, "intensity", "intens")
        applySetRefAction(model, "radius", "blur")
    }
}
