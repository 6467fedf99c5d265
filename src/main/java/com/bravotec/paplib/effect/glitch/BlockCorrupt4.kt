/*
 * Defines the "Position" locus effect over BlockCorrupt4 fed by the pre-filter output. It binds
 * nine model values to the filter and pans and scales it in the window gesture mode through
 * model_x, model_y and model_scale.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BlockCorrupt4(model: Model, fragment: FragmentMain) : LocusEffectType(
    model, fragment, "Position",
    { com.bravotec.paplib.filter.glitch.BlockCorrupt4.create(model.preFilter, 10,
    5.0f, 30.0f, 0.25f, 0.0F, 100.0f, 100.0f) },
    Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.COUNT_1_100, Parameters.Utils.RANDOMSEED,
    Parameters.Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus"
) {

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

        // The flag and the scale and angle names are left to add2xTranslation's defaults.
        add2xTranslation(FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y")
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale")
        )
        // "moveAndScale" is among the names passed to the constructor's parameter list.
        addChecked("moveAndScale")
    }
}
