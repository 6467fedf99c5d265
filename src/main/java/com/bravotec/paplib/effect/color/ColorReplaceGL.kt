/*
 * Color replacement effect: the filter-package ColorReplaceGL is named in full because this class
 * shares its name. It starts with blue and red as its two colors and 40 and 50 as its last two
 * values, and it has color, tolerance and dampening actions.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class ColorReplaceGL(model: Model) : DynamicEffectType("Color replace", {
    com.bravotec.paplib.filter.color.ColorReplaceGL.create(
        model.preFilter,
        Color.BLUE,
        Color.RED,
        40f, 50f)
}, arrayOf(Parameters.TOLERANCE, Parameters.DAMPENING, Parameters.COLOR1A, Parameters.COLOR2A)) {
    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "tolerance", "this")
        applySetRefAction(model, "dampening", "this")
    }
}
