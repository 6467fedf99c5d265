/*
 * Defines the pro "Bismuth" locus effect over BrightnessDependentOffsetGL, fed by the pre-filter
 * output. It binds intensity and phase from the model and registers no translation or scaling
 * handlers.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.glitch.BrightnessDependentOffsetGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * LocusEffectType takes the parameter entries as trailing varargs rather than as an array.
 */
class Bismuth(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
    "Bismuth",
    { BrightnessDependentOffsetGL.create(
        model.preFilter, 10.0f
    ) },
    Parameters.Utils.INTENSITY_RELATIVE,
    Parameters.Utils.ANGLE,
    Parameters.Utils.LOCUS_MODE_WITH_CD,
    "moveAndScaleLocus")
{
        init {
            applySetRefAction(model, "intensity", "this")
            applySetRefAction(model, "phase", "this")
            addChecked("moveAndScaleLocus")
            setPro()
        }
}
