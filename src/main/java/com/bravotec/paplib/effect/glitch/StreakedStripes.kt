/*
 * The pro "Streaked Stripes" effect has a factory lambda that builds StreakedStripes over
 * model.preFilter with a half-transparent white colour. Its init binds eight parameters to "this",
 * then registers shape-mode translation and scaling and checks "moveAndScaleShape".
 */
package com.bravotec.paplib.effect.glitch

import android.graphics.Color
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class StreakedStripes(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment, "Streaked Stripes", {
    /**
     * Color.argb(128, 255, 255, 255) is white at alpha 128 out of 255, about 50% opacity. The name
     * is qualified to avoid clashing with this class.
     */
    com.bravotec.paplib.filter.glitch.StreakedStripes.create(model.preFilter, 20f, 0f, 5f, 70f, Color.argb(128, 255, 255, 255))
}, Utils.COLOR1A_PRO, Utils.THICKNESS, Utils.BALANCE, Utils.REGULARITY, Utils.RANDOMSEED, Utils.SHADOWS, Utils.MODEL_ANGLE_NAMED_ANGLE,
        Utils.LOCUS_MODE_WITH_CD, "moveAndScaleShape", "moveAndScaleLocus") {

    init {
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")

        // The translation delegate is built directly instead of through add2xTranslation, with
        // both multipliers set to 2f. The result is cast to EffectType.Delegation for
        // addTranslation.
        addTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
            DelegationTranslationWithRotation("model_x", "model_y", true, "model_scale", "model_angle")
                .setTranslationMultipliers(2f, 2f) as EffectType.Delegation)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        addChecked("moveAndScaleShape")

        setPro()
    }

}
