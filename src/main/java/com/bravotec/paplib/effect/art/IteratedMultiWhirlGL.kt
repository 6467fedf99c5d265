/*
 * Flow effect built directly on DynamicEffectType, so unlike the locus effects it has no on-screen
 * manipulators and needs no fragment. Its filter comes from model.preFilter with fixed start
 * values, and nine parameters are bound to the "this" reference. Window-mode translation and
 * scaling act on model_x, model_y and model_scale, and the effect is flagged with setPro.
 */
package com.bravotec.paplib.effect.art

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * Flow effect.
 */
class IteratedMultiWhirlGL(model: Model) : DynamicEffectType("Flow",
        { com.bravotec.paplib.filter.art.IteratedMultiWhirlGL.create(model.preFilter, 15, 10f, 50f, 4f, 0f, 100f, 100f) },
        Parameters.INTENSITY_RELATIVE,
        Parameters.COUNT_1_1000,
        Parameters.BALANCE,
        Parameters.MODEL_ANGLE,
        Parameters.REGULARITY,
        Parameters.RANDOMSEED,
        Parameters.RADIUS_VARIABILITY,
        Parameters.PERTURBATION,
        "moveAndScale") {

    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")
        applySetRefAction(model, "random", "this")
        // Uses the same translation and scaling setup as the colored halftone effect, including
        // the true flag and the model_scale argument.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y",
                true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
