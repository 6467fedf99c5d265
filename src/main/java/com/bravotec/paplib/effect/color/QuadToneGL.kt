/*
 * Defines the "QuadTone" effect: an NToneGL quadtone over the pre-filter output with three colour
 * parameters, plus intensity, saturation and normalize. All of these are routed to the top filter,
 * and the effect is flagged with setPro.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.NToneGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils as Utils

class QuadToneGL(model:Model) : DynamicEffectType("QuadTone", {
        /**
         * -0xFF01 and -0x10000 are the signed Int forms of 0xFFFF00FF and 0xFFFF0000 (0x100000000
         * − 0xFF01 = 0xFFFF00FF), written this way so they fit in Int without toInt().
         */
        NToneGL.createQuadtone(model.preFilter, 100.0f, 50.0f, 100.0f, -0xFF01, -0x10000, Color.rgb(255,128,0))
    }, Utils.INTENSITY, Utils.SATURATION, Utils.NORMALIZE, Utils.COLOR1A, Utils.COLOR2A, Utils.COLOR3A) {
    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "normalize", "this")
        setPro()
    }
}
