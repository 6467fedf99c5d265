/*
 * Defines the "Shift 2" dynamic effect. It wraps a LogisticShift2 filter over model.preFilter,
 * starts at 1.0f, and exposes three parameter constants plus "moveAndScale". The init block links
 * four argument names to "this" and registers Window-mode panning and scaling.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.glitch.LogisticShift2
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.COUNT_1_100
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE

class Shift2(model: Model)
    :
        DynamicEffectType("Shift 2", {
            /**
             * The single float 1.0f is the only setting create receives besides the pre-filter.
             */
            val filter = LogisticShift2.create(model.preFilter, 1.0f)
            filter
        }, arrayOf(COUNT_1_100, INTENSITY_RELATIVE, MODEL_ANGLE_NAMED_ANGLE, "moveAndScale")) {

    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        // The true flag matches addScaling's flag below, and both "model_scale" and "model_angle"
        // are passed with the x and y keys.
        add2xTranslation(FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y", true, "model_scale", "model_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        // This is the same toggle string that ends the control array.
        addChecked("moveAndScale")
    }

}
