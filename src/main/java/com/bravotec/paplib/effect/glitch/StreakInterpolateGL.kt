/*
 * The "Streak/Interpolate" effect exposes count, balance, length and angle descriptors. Its
 * factory lambda builds StreakInterpolateGL over model.preFilter. The init block binds five
 * parameters to "this", then wires window-mode translation and scaling and checks "moveAndScale",
 * which is among the names given to the base class.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class StreakInterpolateGL(model: Model, framgent: FragmentMain) : LocusEffectType(model, framgent, "Streak/Interpolate", {
    /**
     * The name is fully qualified because the unqualified StreakInterpolateGL would mean this
     * effect class.
     */
    com.bravotec.paplib.filter.glitch.StreakInterpolateGL.create(model.preFilter, 0.1f, 1f)
}, Utils.COUNT_1_10000, Utils.BALANCE, Utils.LENGTH, Utils.MODEL_ANGLE_NAMED_ANGLE, Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "length", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
    }

}
