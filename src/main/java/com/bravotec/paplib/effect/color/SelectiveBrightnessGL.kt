/*
 * Declares the selective brightness effect: a display name, a lambda that builds a
 * PerHueBrightnessGL filter on the model's pre-filter, and its parameter controls; init registers
 * set-ref actions and then calls setPro.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.PerHueBrightnessGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class SelectiveBrightnessGL(model: Model) : DynamicEffectType(
        "Selective brightness",
        {
            /**
             * model.preFilter is read when this lambda runs, not when the effect is constructed.
             */
            PerHueBrightnessGL.create(model.preFilter, 0.0f, 20.0f, -10.0f, 20.0f, 30.0f)
        },
        arrayOf(Parameters.HUE, Parameters.BRIGHTNESS_IN, Parameters.BRIGHTNESS_OUT, Parameters.TOLERANCE, Parameters.HARDNESS, "hue")) {
    init {
        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "hardness", "this")
        applySetRefAction(model, "tolerance", "this")
        applySetRefAction(model, "hue", "this")
        setPro()
    }
}
