/*
 * Declares the TriTone effect: a lambda builds an NToneGL tritone filter on the model's
 * pre-filter, shown with intensity, saturation, normalize and two color controls, and init
 * registers set-ref actions for those properties.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.NToneGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class TriToneGL(model: Model) : DynamicEffectType(
        "TriTone",
        {
            /**
             * Color.rgb gives an opaque ARGB int, the same form as the toInt() literal beside it.
             */
            NToneGL.createTritone(model.preFilter, 100f, 20f, 100f, 0xffffff00.toInt(), Color.rgb(128, 192, 255))
        },
        arrayOf(Parameters.INTENSITY, Parameters.SATURATION, Parameters.NORMALIZE, Parameters.COLOR1A, Parameters.COLOR2A)) {
    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "normalize", "this")
    }
}
