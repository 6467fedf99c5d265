/*
 * Wraps a radial interpolation filter over hexagonal cells as a locus effect with count, angle and
 * locus-mode controls; the filter is built from the model's current preFilter whenever the
 * generator lambda runs. Only count and phase are tied to the filter. Window-mode drags and
 * pinches then go to model_x, model_y and model_scale, with model_angle also passed to the
 * translation.
 */
package com.bravotec.paplib.effect.art

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

/**
 * Radial interpolation inside hexagonal cells; pans and pinches move and scale the cells.
 */
class HexRadialInterpolate(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment, "Hex Radial Interpolate",
        { com.bravotec.paplib.filter.art.HexRadialInterpolate.create(model.preFilter, 10f, 50f) },
        Utils.COUNT_1_100, Utils.MODEL_ANGLE_NAMED_ANGLE, Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
