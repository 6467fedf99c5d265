/*
 * Defines a color-replace effect; each eval() wraps whatever pre-filter the model holds at call
 * time, and init binds the color and tolerance refs.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class ColorReplace(model: Model) : DynamicEffectType("Color replace", object : Generator<Filter> {
    override fun eval(): Filter {
        // Both hex literals exceed Int.MAX_VALUE, so Kotlin types them as Long; toInt() keeps
        // their 32 bits as signed Ints.
        return com.bravotec.paplib.filter.color.ColorReplace.create(model.preFilter, 0xFF0000FF.toInt(), 0xFFFF0000.toInt(), 40f)
    }
}, Parameters.TOLERANCE, "color1", "color2") {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "tolerance", "this")
    }

}
