/*
 * Defines the "DuoTone" effect: an NToneGL duotone over the model's pre-filter output, with
 * intensity, saturation, normalize and one colour parameter. Each parameter is routed to the top
 * filter through the "this" ref.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.NToneGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils as Utils

class DuoToneGL(model:Model) : DynamicEffectType("DuoTone", {
        /**
         * The builder runs inside the lambda; the orange Color.rgb(255, 80, 12) is the starting
         * tone.
         */
        NToneGL.createDuotone(model.preFilter, 100.0f, 15.0f, 100.0f, Color.rgb(255,80,12))
    }, Utils.INTENSITY, Utils.SATURATION, Utils.NORMALIZE, Utils.COLOR1A) {
    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "normalize", "this")
    }
}
