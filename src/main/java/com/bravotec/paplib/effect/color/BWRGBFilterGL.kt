/*
 * Color-filtered black-and-white effect: RGBFilterDesaturationGL runs over the pre-filter output,
 * starting with Color.RED. A color picker and an intensity slider are listed, and set-ref actions
 * are registered for both.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.RGBFilterDesaturationGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class BWRGBFilterGL(model: Model) : DynamicEffectType("Color filtered B&W", {
    RGBFilterDesaturationGL.create(
        model.preFilter,
        100f,
        Color.RED)
}, arrayOf(Parameters.INTENSITY, Parameters.COLOR1A)) {
    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "intensity", "this")
    }
}
