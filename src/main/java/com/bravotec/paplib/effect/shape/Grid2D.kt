/*
 * The Grid 2D 2025 effect is a DynamicEffectType whose filter gets model.preFilter plus four float
 * arguments and a colour int. Init binds five model properties and registers window translation
 * and scaling.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Grid2D(model: Model) : DynamicEffectType(
    name = "Grid 2D 2025",
    filterFactory = { com.bravotec.paplib.filter.shapes.Grid2D.create(model.preFilter, 5.0f, 5.0f, 1.5f, -16711681, 60.0f) },
    arrayOf(
        Parameters.THICKNESS,
        Parameters.COUNT_1_1000,
        Parameters.COLOR1A,
        Parameters.MODEL_ANGLE,
        Parameters.GLOW, "moveAndScale")) {

    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "phase", "this")

        // The only call in these files that also passes model_scale and model_angle to
        // add2xTranslation. It passes true where the other window-mode effects pass false, and the
        // addScaling call below matches it with true.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
