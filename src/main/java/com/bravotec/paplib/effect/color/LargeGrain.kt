/*
 * Defines a grain effect with the same pipeline as FineGrain: each eval() builds a noise image,
 * passes it through a border-aware perlin filter with 3 and 35f, and texture-blends it onto the
 * model's current pre-filter with 50f; only intensity is bound.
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

class LargeGrain(model: Model) : DynamicEffectType("Large Grain", object : Generator<Filter> {
    override fun eval(): Filter {
        // Smaller than FineGrain's 500 by 500 image, and built anew on each eval().
        val noiseFilter = NoiseImage()
        noiseFilter.setArg("width", Constant(200))
        noiseFilter.setArg("height", Constant(200))
        val perlin = PerlinifyBorderAware.create(noiseFilter, 3, 35f)
        return TextureBlend.create(model.preFilter, perlin, 50f)
    }
}, Parameters.INTENSITY) {
    init {
        applySetRefAction(model, "intensity", "this")
    }
}
