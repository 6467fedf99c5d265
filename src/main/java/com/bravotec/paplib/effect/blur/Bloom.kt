/*
 * Builds a blooming effect: the generator darkens the shadows of the pre-filtered image, blurs
 * that result and adds it back onto the same source with an ADD blend.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Blend
import com.bravotec.paplib.filter.Blur
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.BlackenShadows
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class Bloom (model: Model) :
        DynamicEffectType(
                "Blooming",
                Generator {
                    val blacken : Filter = BlackenShadows.create(model.preFilter, 50f, 50f)
                    val blur = Blur.create(blacken, 10f)
                    val result = Blend.create(model.preFilter, blur, "ADD", 50f)
                    /**
                     * The inner filters are registered as named refs so init can reach them; the
                     * radius binding below targets the "blur" ref by this same string.
                     */
                    result.addRef("blacken", blacken)
                    result.addRef("blur", blur)
                    result }
                , Parameters.INTENSITY, Parameters.BLUR_RADIUS) {
  init {
    applySetRefAction(model, "intensity", "this")
    applySetRefAction(model, "radius", "blur")
  }
}
