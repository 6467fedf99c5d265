/*
 * Defines the Statistical Pathing locus effect over the RGBPathing glitch filter, built from the
 * pre-filter with starting values 5f and .1f. Intensity, count and phase go to "this". The effect
 * moves and scales in Window mode, with scale included in the translation.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.Window
import com.bravotec.paplib.ui.Parameters.Utils.ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.COUNT_1_1000
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.LOCUS_MODE_WITH_CD

class RGBPathing(model: Model, fragment: FragmentMain) : LocusEffectType(
    model, fragment, "Statistical Pathing",
    {
        /**
         * Fully qualified because this effect class shares the filter's simple name.
         */
        com.bravotec.paplib.filter.glitch.RGBPathing.create(model.preFilter, 5f, .1f)
    },
    COUNT_1_1000, INTENSITY_RELATIVE, ANGLE, LOCUS_MODE_WITH_CD, "moveAndScaleLocus", "moveAndScale"
) {
    init {
        this.applySetRefAction(model, "intensity", "this")
            .applySetRefAction(model, "count", "this")
            .applySetRefAction(model, "phase", "this")
        add2xTranslation(Window, "model_x", "model_y", true, "model_scale")
        addScaling(Window, arrayOf("model_scale"), true)
        // moveAndScale is the last mode name passed to the constructor, and it is marked Pro.
        addChecked("moveAndScale")
            .setPro()
    }
}
