/*
 * Wave Flow effect on the locus base class, using the LOCUS_MODE_WITH_CD parameter for locus
 * selection. Its filter is created from model.preFilter with fixed start values. Seven parameters,
 * dampening among them, are bound to the "this" reference, and the effect is flagged with setPro.
 */
package com.bravotec.paplib.effect.art

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * Wave Flow effect.
 */
class IteratedWaveGL(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment, "Wave Flow",
        { com.bravotec.paplib.filter.art.IteratedWaveGL.create(model.preFilter, 0f, 0f, .02f, 30, 30f, 50f) },
        Parameters.INTENSITY_RELATIVE,
        Parameters.COUNT_1_1000,
        Parameters.REGULARITY,
        Parameters.BALANCE,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        Parameters.RANDOMSEED,
        Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScale", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "random", "this")
        // Unlike the halftone and flow effects, translation and scaling here are registered
        // without the extra true flag and model_scale argument.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"))
        addChecked("moveAndScale")
        setPro()
    }
}
