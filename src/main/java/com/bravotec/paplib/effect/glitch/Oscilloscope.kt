/*
 * Sets up the "Oscilloscope" effect on an oscilloscope filter built from the model's pre-filter
 * with two colors and two numbers. Eleven model keys, from count to scanlines, are bound to that
 * filter, and no translation or scaling gestures are registered.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Oscilloscope(model: Model, fragment: FragmentMain) : LocusEffectType(
    model,
    fragment,
    "Oscilloscope",
    { com.bravotec.paplib.filter.glitch.Oscilloscope.create(model.preFilter, 0xFF000000.toInt(), 0xFFFFFFFF.toInt(), 10f, 30f) },
    Parameters.INTENSITY,
    Parameters.THICKNESS,
    Parameters.ANGLE,
    Parameters.LOCUS_MODE_WITH_CD,
    Parameters.COLOR1A_PRO,
    Parameters.COLOR2A_PRO,
    "moveAndScaleLocus"
) {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "length", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "blur", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "contrast", "this")
        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "vignetting", "this")
        applySetRefAction(model, "scanlines", "this")

        // moveAndScaleLocus is the only string entry in this effect's parameter list, so it is the
        // one marked checked.
        addChecked("moveAndScaleLocus")
        setPro()
    }
}
