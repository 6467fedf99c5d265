/*
 * Defines a black-and-white effect from ChannelDesaturateGL in UNBOUND mode. It exposes intensity
 * and red, green and blue parameters, binds intensity and color to the filter itself and calls
 * setPro.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.ChannelDesaturateGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class BWChannelMixer  constructor(model: Model) : DynamicEffectType(
        "Channel mix B&W",
        Generator {ChannelDesaturateGL.create(model.preFilter,
                100f, 0f, 20f, 100f, "UNBOUND")},
        Parameters.INTENSITY,
        Parameters.RED,
        Parameters.GREEN,
        Parameters.BLUE) {
  init {
    applySetRefAction(model, "intensity", "this")
    applySetRefAction(model, "color", "this")
    setPro()
  }
}
