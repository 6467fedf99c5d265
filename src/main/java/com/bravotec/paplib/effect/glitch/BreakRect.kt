/*
 * Sets up the Stripe Shift glitch as a locus effect with a color parameter and a named-angle
 * parameter. Its rectangle break filter is built on demand from the model's pre-filter. The init
 * block binds phase and color by name, then delegates window-level pan and pinch to model_x,
 * model_y and model_scale.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

/**
 * Description of the glitch rect break effect
 *
 * @param model The model to edit for this effect
 */
class BreakRect(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
        "Stripe Shift",
        { com.bravotec.paplib.filter.glitch.BreakRect.create(model.preFilter, 0.1f, 0.1f, 0.0f) },
        Utils.COLOR1A,
        Utils.MODEL_ANGLE_NAMED_ANGLE,
        Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "color", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, "model_scale", false)
        addChecked("moveAndScale")
    }
}
