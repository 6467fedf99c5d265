/*
 * Builds a dark-edge effect: each eval wires the pre-filter image and a blurred copy into an
 * emboss blend in DARK mode. The init block links the intensity, angle and radius controls to that
 * blend, and one radius value feeds both the blur and the blend.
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

class DarkContour(model: Model) : DynamicEffectType("Dark edges",
    object:Generator<Filter> {
        override fun eval(): Filter {
            val radius = FloatIdentity.create("radius", Constant(10f))
            // Scales the shared radius by 0.04 with a zero constant, so a radius of 10 blurs by
            // 0.4; the blur takes this as its radius argument instead of the fixed 10f.
            val angle = Polynomial.create("radius", radius, 0.0f, 0.04f)
            val gbf = Blur.create(model.preFilter, 10f)
            gbf.setArg("radius", angle)

            val result = EmbossBlend()
            result.setArg("source", model.preFilter)
            result.setArg("source2", gbf)
            result.setArg("radius", radius)
            result.setArg("intensity", 50f)
            result.setArg("phase", (Math.PI/4))
            result.setArg("mode", "DARK")

            result.addRef("radius", radius)

            return result
        }
    }, Parameters.INTENSITY, Parameters.RADIUS, Parameters.ANGLE_PRO) {

    // Ref names must match eval: "this" targets arguments set on the returned blend, and "radius"
    // targets the addRef entry.
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "radius", "radius")
    }
}
