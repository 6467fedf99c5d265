/*
 * Registers the "Perlin" effect. Each factory call builds a fresh NoiseImage whose width and
 * height are both Constant(500) and wraps it with PerlinifyBorderAware. Only count and blend are
 * bound from the model, and no translation or scaling is registered.
 */
package com.bravotec.paplib.effect.fractal

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.fractal.PerlinifyBorderAware
import com.bravotec.paplib.filter.generator.NoiseImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class PerlinNoise : DynamicEffectType {
    constructor(model: Model): super("Perlin", {
        val image = NoiseImage()
        val size = 500
        image.setArg("width", Constant(size))
        image.setArg("height", Constant(size))
        PerlinifyBorderAware.create(image, 6)
    }, arrayOf(Parameters.COUNT_1_10, Parameters.BLEND)) {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "blend", "this")
    }
}
