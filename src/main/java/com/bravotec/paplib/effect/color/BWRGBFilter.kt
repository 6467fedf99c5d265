/*
 * Desaturates the pre-filtered image with RGBFilterDesaturation, starting from Color.RED. Unlike
 * the fixed-color variants, it exposes a color1 control and binds color as well as intensity to
 * the filter itself.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.RGBFilterDesaturation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class BWRGBFilter  constructor(model: Model) : DynamicEffectType(
        "Color filtered B&W",
        Generator {RGBFilterDesaturation.create(model.preFilter, 100f, Color.RED)},
        Parameters.INTENSITY,
        "color1") {
  init {
    applySetRefAction(model, "color", "this")
    applySetRefAction(model, "intensity", "this")
  }
}
