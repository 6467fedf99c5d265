/*
 * Defines a grain effect: each eval() builds a 500 by 500 noise image, passes it through a
 * border-aware perlin filter with 4 and 70f, and texture-blends that onto the model's current
 * pre-filter with 50f; init then binds the intensity ref.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.TextureBlend
import com.bravotec.paplib.filter.fractal.PerlinifyBorderAware
import com.bravotec.paplib.filter.generator.NoiseImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class FineGrain(model: Model) : DynamicEffectType("Fine Grain", object : Generator<Filter> {
    override fun eval(): Filter {
        // A new noise source is made on every eval(), so no two generated filters share one.
        val noiseFilter = NoiseImage()
        noiseFilter.setArg("width", Constant(500))
        noiseFilter.setArg("height", Constant(500))
        val perlin = PerlinifyBorderAware.create(noiseFilter, 4, 70f)
        return TextureBlend.create(model.preFilter, perlin, 50f)
    }
}, Parameters.INTENSITY) {
    init {
        applySetRefAction(model, "intensity", "this")
    }
}
