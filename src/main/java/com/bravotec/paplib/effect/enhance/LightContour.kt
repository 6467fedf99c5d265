/*
 * Builds a light-edge effect with the same pipeline as the dark contour, except that the emboss
 * blend runs in LIGHT mode and init also calls setPro.
 */
package com.bravotec.paplib.effect.enhance

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Blur
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.EmbossBlend
import com.bravotec.paplib.filter.numbers.FloatIdentity
import com.bravotec.paplib.filter.numbers.Polynomial
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class LightContour(model: Model) : DynamicEffectType("Light edges",
    object:Generator<Filter> {
        override fun eval(): Filter {
            val radius = FloatIdentity.create("radius", Constant(10f))
            // The blur radius is 0.04 times the shared radius, so the default of 10 blurs by 0.4
            // while the blend itself receives 10.
            val angle = Polynomial.create("radius", radius, 0.0f, 0.04f)
            val gbf = Blur.create(model.preFilter, 10f)
            gbf.setArg("radius", angle)

            val result = EmbossBlend()
            result.setArg("source", model.preFilter)
            result.setArg("source2", gbf)
            result.setArg("radius", radius)
            result.setArg("intensity", 50f)
            result.setArg("phase", (Math.PI/4))
            result.setArg("mode", "LIGHT")

            // Only radius is exposed as a named ref; intensity and phase are reached through
            // "this" in init.
            result.addRef("radius", radius)

            return result
        }
    }, Parameters.INTENSITY, Parameters.RADIUS, Parameters.ANGLE_PRO) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "radius", "radius")
        setPro()
    }
}
