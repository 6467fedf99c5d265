/*
 * The Cross Curve effect is a DynamicEffectType whose filter is built from model.preFilter alone.
 * Init binds six model properties, registers window translation of model_x and model_y and scaling
 * of model_scale, and passes moveAndScale to addChecked.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class LineCurve(model: Model) : DynamicEffectType(
    name = "Cross Curve",
    filterFactory = { com.bravotec.paplib.filter.shapes.LineCurve.create(model.preFilter) },
    arrayOf(Parameters.COUNT_1_1000,
        Parameters.THICKNESS,
        Parameters.MODEL_ANGLE,
        Parameters.COLOR1A,
        "moveAndScale")) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "glow", "this")
        // The false flag matches the addScaling call below; Grid2D passes true for both.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
    }
}
