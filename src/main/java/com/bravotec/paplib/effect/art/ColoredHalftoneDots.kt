/*
 * Colored halftone effect on the locus base class. Its filter is created from model.preFilter with
 * four fixed float arguments. The intensity and phase parameters are bound to the "this"
 * reference, and window-mode translation and scaling work on model_x, model_y and model_scale.
 */
package com.bravotec.paplib.effect.art

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * Colored halftone dots.
 */
class ColoredHalftoneDots(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment, "Colored Halftone",
        { com.bravotec.paplib.filter.art.ColoredHalftoneDots.create(model.preFilter, 0f, 0f, 50f, 100f) },
        Parameters.INTENSITY_RELATIVE,
        Parameters.LOCUS_MODE,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        "moveAndScale", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y",
                true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        // Marks moveAndScale as checked; it is one of the two view groups this effect passes to
        // the base class.
        addChecked("moveAndScale")
    }
}
