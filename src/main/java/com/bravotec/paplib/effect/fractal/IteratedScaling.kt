/*
 * Wraps the iterated scaling filter in a "Scaled Mosaic" effect, binds phase, aspect ratio,
 * intensity and count to the filter, and lets Window-mode gestures pan and scale through the
 * view_x, view_y, view_scale and view_angle keys.
 */
package com.bravotec.paplib.effect.fractal

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class IteratedScaling(model: Model) :
    DynamicEffectType(
        "Scaled Mosaic",
        {
            com.bravotec.paplib.filter.fractal.IteratedScaling.create(model.preFilter, 0f, 0f, 1f, 7f)
        },
        Parameters.COUNT_1_1000, Parameters.VIEW_ANGLE, "moveAndScale") {

    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "intensity", "this")

        applySetRefAction(model, "count", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window,
            "view_x", "view_y", true, "view_scale", "view_angle")

        addScaling(FragmentMain.DelegationMode.Window,
            arrayOf("view_scale"), true)

        // Matches the single mode string passed to the constructor.
        addChecked("moveAndScale")
    }

}
