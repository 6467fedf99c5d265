/*
 * The "Streak/Extend" effect exposes angle, length and shadows controls. Its factory lambda builds
 * StreakExtendGL over model.preFilter with fixed starting arguments 0.3f and 0f. The init block
 * binds four parameters to "this" and sets up window-mode move and scale with "moveAndScale"
 * checked.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class StreakExtendGL(model: Model, framgent: FragmentMain) : LocusEffectType(model, framgent, "Streak/Extend", {
    /**
     * The name is qualified so that it refers to the filter and not to this same-named effect
     * class.
     */
    com.bravotec.paplib.filter.glitch.StreakExtendGL.create(model.preFilter, 0.3f, 0f)
}, Utils.MODEL_ANGLE_NAMED_ANGLE, Utils.LENGTH, Utils.SHADOWS, Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "length", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
    }

}
