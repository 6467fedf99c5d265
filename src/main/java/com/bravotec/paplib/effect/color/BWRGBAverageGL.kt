/*
 * RGB-average black-and-white effect: it uses the same no-gamma desaturation filter as
 * BWPerceptualGL, but with equal red, green and blue components of 127, and only intensity is
 * exposed.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.RGBFilterDesaturationNoGammaGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class BWRGBAverageGL(model: Model) : DynamicEffectType("RGB Average B&W", {
    RGBFilterDesaturationNoGammaGL.create(
        model.preFilter,
        100f,
        Color.rgb(127, 127, 127))
}, arrayOf(Parameters.INTENSITY)) {
    init {
        applySetRefAction(model, "intensity", "this")
    }
}
