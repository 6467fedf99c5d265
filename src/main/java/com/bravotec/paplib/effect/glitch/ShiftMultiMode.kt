/*
 * Defines the "Shift" dynamic effect. It uses the glitch ShiftMultiMode filter over
 * model.preFilter, started at 1.0f, with MODE, INTENSITY_RELATIVE, SCATTER and angle controls plus
 * "moveAndScale". The init block links five argument names to "this" and registers Window-mode
 * panning and scaling.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.MODE
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.SCATTER

class ShiftMultiMode(model: Model)
    :
        DynamicEffectType("Shift", {
            /**
             * The fully qualified name is needed because this class has the same simple name as
             * the filter it creates.
             */
            val filter = com.bravotec.paplib.filter.glitch.ShiftMultiMode.create(model.preFilter, 1.0f)
            filter
        }, arrayOf(MODE, INTENSITY_RELATIVE, SCATTER, MODEL_ANGLE_NAMED_ANGLE, "moveAndScale")) {

    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "mode", "this")
        // The "scatter" link is the one this effect adds over Shift2, matching the SCATTER
        // constant.
        applySetRefAction(model, "scatter", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        // The true flag and the extra scale and angle keys are the same as in Shift2.
        add2xTranslation(FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y", true, "model_scale", "model_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }

}
