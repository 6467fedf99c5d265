/*
 * The "Streak/Expand" effect has a factory lambda that builds StreakExpandGL over model.preFilter.
 * Its init binds "phase" and "aspect_ratio" to "this", then wires window-mode translation and
 * scaling and checks "moveAndScale", one of the names passed to the base class.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class StreakExpandGL(model: Model, framgent: FragmentMain) : LocusEffectType(model, framgent, "Streak/Expand", {
    /**
     * The name is qualified because an unqualified StreakExpandGL would resolve to this effect
     * class.
     */
    com.bravotec.paplib.filter.glitch.StreakExpandGL.create(model.preFilter, 0.1f)
}, Utils.ASPECT_RATIO, Utils.MODEL_ANGLE_NAMED_ANGLE, Utils.LOCUS_MODE_WITH_CD,
        "moveAndScale", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
    }

}
