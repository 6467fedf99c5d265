/*
 * Builds the Dark Edges effect as a two-stage chain: the preFilter is blurred, then
 * LocalDiffBlendGL combines the preFilter with that blur. One user radius drives both stages
 * through two linear Polynomials. Intensity and phase bind to the blend itself.
 */
package com.bravotec.paplib.effect.enhance

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.color.LocalDiffBlendGL
import com.bravotec.paplib.filter.numbers.FloatIdentity
import com.bravotec.paplib.filter.numbers.Polynomial
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils
import kotlin.math.PI

class DarkContourGL(model: Model) : DynamicEffectType("Dark Edges", {
      /**
       * Reading the coefficients as constant then slope, the default of 10 gives a blur radius of
       * 0.4 and a blend radius of 0.005, a fixed ratio of 80.
       */
      val radius = FloatIdentity.create("radius", Constant(10.0f))
      val blurRadius = Polynomial.create("radius", radius, 0.0f, 0.04f)
      val blendRadius = Polynomial.create("radius", radius, 0.0f, 0.0005f)
      val blur = GaussianBlurTwoPass3.create(model.preFilter, 10.0f).apply {
        setArg("radius", blurRadius)
      }
      // the blend uses a much smaller radius than the blur
      LocalDiffBlendGL.create(model.preFilter, blur, 1.0f, 0.0f, -1.0f, 50.0f, 0f, (PI / 2).toFloat() / 2.0f).apply {
        setArg("radius", blendRadius)
        addRef("radius", radius)
      }
    }, arrayOf(
    Utils.INTENSITY,
    Utils.RADIUS,
    Utils.ANGLE_PRO
)) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "radius", "radius")
    }
}
