/*
 * The pro "Tiled Streaks" effect has a factory lambda that builds StreakTiled over model.preFilter
 * with fixed starting values. Its init binds eight parameters to "this", then wires shape-mode
 * gestures and checks "moveAndScaleShape".
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class StreakTiled(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment, "Tiled Streaks", {
    /**
     * The name is qualified because this effect class shares the simple name StreakTiled.
     */
    com.bravotec.paplib.filter.glitch.StreakTiled.create(model.preFilter, 0f, 10f, 100f)
},
        Utils.BALANCE,
        Utils.RANDOMSEED,
        Utils.REGULARITY,
        Utils.MODEL_ANGLE,
        Utils.LOCUS_MODE_WITH_CD, "moveAndScaleLocus", "moveAndScaleShape") {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "regularity", "this")

        // Unlike the window-mode streaks, this call also names "model_scale" and "model_angle" and
        // passes true. That matches the true given to addScaling on the next call.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x", "model_y", true, "model_scale", "model_angle")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        addChecked("moveAndScaleShape")

        setPro()
    }

}
