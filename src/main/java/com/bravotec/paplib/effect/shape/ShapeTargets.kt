/*
 * Follows the same pattern as the circles effect, but for a targets filter. The lambda creates the
 * filter from the model's preFilter with fixed starting values and hands it to LocusEffectType
 * along with a shorter parameter list. The init block binds each setting key to that filter, wires
 * window-mode translation and scaling to the model keys, checks moveAndScale and marks the effect
 * pro.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class ShapeTargets(model: Model, fragment: FragmentMain) :
    LocusEffectType(model, fragment, "Targets", {
        /**
         * The first starting value is 10 here, where the circles effect uses 5; the other values
         * match.
         */
        com.bravotec.paplib.filter.shapes.ShapeTargets.create(
            model.preFilter,
            10.0f,
            5.0f,
            .75f,
            0xff00ffff.toInt(),
            60.0f
        )
    },
        Parameters.Utils.MODE_0_4095,
        Parameters.Utils.THICKNESS,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.MODEL_ANGLE,
        Parameters.Utils.GLOW,
        Parameters.Utils.LOCUS_MODE_WITH_CD,
        "moveAndScale",
        "moveAndScaleLocus"
    ) {
    init {
        // Every key is paired with the reference name this, so none is routed to a second filter.
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "radius", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
        setPro()
    }
}
