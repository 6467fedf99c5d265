/*
 * Defines a hue-filtered black-and-white effect from HueProjectionDesaturation on the pre-filtered
 * image. It starts from the values 100 and 0, and both hue and intensity bind to that filter
 * itself.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.HueProjectionDesaturation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class BWHueProjection  constructor(model: Model) : DynamicEffectType(
        "Hue filtered B&W",
        Generator{HueProjectionDesaturation.create(model.preFilter, 100f, 0f)},
        Parameters.INTENSITY,
        Parameters.HUE) {
  init {
    applySetRefAction(model, "hue", "this")
    applySetRefAction(model, "intensity", "this")
  }
}
