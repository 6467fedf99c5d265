/*
 * Desaturates the pre-filtered image with RGBFilterDesaturation using the fixed color
 * Color.rgb(54, 182, 18). Only intensity is exposed and bound, and the effect calls setPro.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.RGBFilterDesaturation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class BWPerceptual constructor(model: Model) : DynamicEffectType(
        "Perceptual B&W",
        Generator {RGBFilterDesaturation.create(model.preFilter, 100f, Color.rgb(54, 182, 18))},
        Parameters.INTENSITY) {
  init {
    applySetRefAction(model, "intensity", "this")
    setPro()
  }
}
