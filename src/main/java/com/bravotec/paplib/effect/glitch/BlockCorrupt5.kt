/*
 * Defines the pro "Overflow" locus effect over BlockCorrupt5 fed by the pre-filter output. It
 * binds nine model values and pans and scales it in the window gesture mode through model_x,
 * model_y and model_scale.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BlockCorrupt5(model: Model, fragment: FragmentMain) :
    LocusEffectType(model, fragment,"Overflow",
        { com.bravotec.paplib.filter.glitch.BlockCorrupt5.create(model.preFilter, 10, 5.0f,
        30.0f, 0.1f, 0.0f, 100.0f, 100.0f) },
        Parameters.Utils.COUNT_1_100, Parameters.Utils.RANDOMSEED, Parameters.Utils.LOCUS_MODE_WITH_CD,
        "moveAndScale", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")

        // Only the mode and the x and y keys are passed, so the other arguments use their
        // defaults.
        add2xTranslation(FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y")
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale")
        )
        // "moveAndScale" is one of the names passed in the constructor's parameter list.
        addChecked("moveAndScale")
        setPro()
    }
}
