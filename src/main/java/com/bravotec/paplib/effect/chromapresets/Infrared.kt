/*
 * Builds an infrared-style preset: the pre-filtered image goes through a ChannelMix in UNBOUND
 * mode, then an AdjustedImage step, which is the node the effect gets.
 */
package com.bravotec.paplib.effect.chromapresets

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.AdjustedImage
import com.bravotec.paplib.filter.color.ChannelMix
import com.bravotec.paplib.model.Model
import com.bravotec.util.Generator

class Infrared constructor(model: Model) :
        DynamicEffectType(
                "Infrared",
                Generator {
                  val mixFilter = ChannelMix.create(model.preFilter,
                          100f, 0f, 100f,
                          0f, 0f, 0f,
                          100f, 0f, 50f, 50f,
                          "UNBOUND")
                  AdjustedImage.create(mixFilter, 0f, 0f, 25f, 0f, 0f, 0f, 0f, 0f, 0f)
                }) {
  init {
    // Both bindings target the returned AdjustedImage, because the channel mix is never registered
    // as a ref.
    applySetRefAction(model, "intensity", "this")
    applySetRefAction(model, "color", "this")
  }
}
