/*
 * Perceptual black-and-white effect: a no-gamma desaturation filter gets a fixed color built by
 * Color.rgb. Only intensity is adjustable, and the effect is marked pro.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.RGBFilterDesaturationNoGammaGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class BWPerceptualGL(model: Model) : DynamicEffectType("Perceptual B&W", {
    RGBFilterDesaturationNoGammaGL.create(
        model.preFilter,
        100f,
        Color.rgb(54, 182, 18))
}, arrayOf(Parameters.INTENSITY)) {
    init {
        applySetRefAction(model, "intensity", "this")
        setPro()
    }
}
