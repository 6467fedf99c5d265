/*
 * Hue-filtered black-and-white effect: RGBFilterDesaturationGL is built through createWithHue from
 * the pre-filter output with starting values 100 and 180, and hue and intensity are its only
 * controls.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.RGBFilterDesaturationGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class BWHueFilterGL(model: Model) : DynamicEffectType("Hue filtered B&W", {
    RGBFilterDesaturationGL.createWithHue(
        model.preFilter,
        100.0f,
        180.0f)
}, arrayOf(Parameters.INTENSITY, Parameters.HUE)) {
    init {
        applySetRefAction(model, "hue", "this")
        applySetRefAction(model, "intensity", "this")
    }
}
