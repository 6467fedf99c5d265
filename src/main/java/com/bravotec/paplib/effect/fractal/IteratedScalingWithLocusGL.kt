/*
 * Applies the same bindings and Window-mode view delegation as IteratedScaling, but builds on
 * LocusEffectType, which also receives the model and the fragment. It uses the locus variant of
 * the filter and adds the LOCUS_MODE_WITH_CD parameter and a "moveAndScaleLocus" mode string. Both
 * effects carry the display name "Scaled Mosaic".
 */
package com.bravotec.paplib.effect.fractal

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class IteratedScalingWithLocusGL(model: Model, fragment: FragmentMain) :
    LocusEffectType(
        model, fragment,
        "Scaled Mosaic",
        {
            com.bravotec.paplib.filter.fractal.IteratedScalingWithLocusGL.create(model.preFilter, 0f, 0f, 1f, 7f)
        },
        Parameters.COUNT_1_1000, Parameters.VIEW_ANGLE, Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScale", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "intensity", "this")

        applySetRefAction(model, "count", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window,
            "view_x", "view_y", true, "view_scale", "view_angle")

        addScaling(FragmentMain.DelegationMode.Window,
            arrayOf("view_scale"), true)

        // Only "moveAndScale" is marked checked, not the locus mode.
        addChecked("moveAndScale")
    }

}
