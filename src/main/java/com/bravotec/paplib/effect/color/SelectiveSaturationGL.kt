/*
 * Declares the selective saturation effect: a display name, a lambda that builds a
 * PerHueSaturationGL filter on the model's pre-filter, and its parameter controls; init registers
 * set-ref actions and, unlike the brightness variant, never calls setPro.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.PerHueSaturationGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class SelectiveSaturationGL(model: Model) : DynamicEffectType(
        "Selective saturation",
        {
            PerHueSaturationGL.create(model.preFilter, 0.0f, 10.0f, -100.0f, 20.0f, 50.0f)
        },
        arrayOf(Parameters.HUE, Parameters.SATURATION_IN, Parameters.SATURATION_OUT, Parameters.TOLERANCE, Parameters.HARDNESS, "hue")) {
    init {
        applySetRefAction(model, "tolerance", "this")
        applySetRefAction(model, "hardness", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "hue", "this")
    }
}
