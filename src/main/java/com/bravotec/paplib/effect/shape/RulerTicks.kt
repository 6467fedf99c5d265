/*
 * The Ruler 2025 effect is a DynamicEffectType whose filter is built from model.preFilter alone,
 * and its parameter list has no count, mode or thickness entries. Init binds intensity, phase,
 * color and glow, registers window-mode translation and scaling with false flags, and passes
 * moveAndScale to addChecked.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class RulerTicks(model: Model) : DynamicEffectType(
    name = "Ruler 2025",
    filterFactory = { com.bravotec.paplib.filter.shapes.RulerTicks.create(model.preFilter) },
    arrayOf(
            Parameters.GLOW,
            Parameters.MODEL_ANGLE,
            Parameters.COLOR1A,
            "moveAndScale")) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "glow", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
    }
}
