/*
 * Defines the "Corrupt" locus effect. It runs the block-corruption filter over the pre-filter
 * output, binds ten model values to it, and pans and scales it in the window gesture mode.
 * BlockCorrupt2 to BlockCorrupt5 repeat this wiring with other filters and starting arguments.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BlockCorrupt(model: Model, fragment: FragmentMain) :
        LocusEffectType(
                model, fragment, "Corrupt",
                { com.bravotec.paplib.filter.glitch.BlockCorrupt.create(model.preFilter, 10,
                        5.0f, 10.0f, 1.0f, 0.0F, 100.0f, 100.0f) },
                Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.COUNT_1_100,
                Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, Parameters.Utils.REGULARITY,
                Parameters.Utils.RANDOMSEED,
                Parameters.Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus") {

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
        applySetRefAction(model, "pixelation", "this")
        // Only the mode and the x and y keys are passed, so the flag and any scale or angle names
        // take the method's default values.
        add2xTranslation(FragmentMain.DelegationMode.Window,
                "model_x",
                "model_y")
        addScaling(FragmentMain.DelegationMode.Window,
                arrayOf("model_scale"))
        // "moveAndScale" appears in the parameter list passed to the constructor above.
        addChecked("moveAndScale")
    }
}
