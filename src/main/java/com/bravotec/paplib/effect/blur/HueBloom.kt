/*
 * Builds a bloom variant whose generator runs the pre-filtered image through BlackenOutsideHue,
 * blurs it and ADD-blends it back onto the source. Unlike Bloom, init also binds hue to the
 * "blacken" ref and calls setPro.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Blend
import com.bravotec.paplib.filter.Blur
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.BlackenOutsideHue
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class HueBloom constructor(model: Model) :
        DynamicEffectType(
                "Color blooming",
                Generator {
                    val blacken : Filter = BlackenOutsideHue.create(model.preFilter, 0f, 10f)
                    val blur = Blur.create(blacken, 10f)
                    val result = Blend.create(model.preFilter, blur, "ADD", 50f)
                    /**
                     * The hue and radius bindings in init look these refs up by name, so the
                     * strings here and there must stay equal.
                     */
                    result.addRef("blacken", blacken)
                    result.addRef("blur", blur)
                    result }
                , Parameters.INTENSITY, Parameters.HUE, Parameters.BLUR_RADIUS) {
  init {
    applySetRefAction(model, "hue", "blacken")
    applySetRefAction(model, "intensity", "this")
    applySetRefAction(model, "radius", "blur")
    setPro()
  }
}
