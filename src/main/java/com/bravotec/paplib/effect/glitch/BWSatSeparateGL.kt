/*
 * Defines the "Pop" glitch effect over the model's pre-filter output. It binds intensity and
 * balance to the filter and lets the window gesture mode pan it and scale it through model_x,
 * model_y and model_scale.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BWSatSeparateGL(model: Model) : DynamicEffectType(
    "Pop", { com.bravotec.paplib.filter.glitch.BWSatSeparateGL.create(
        model.preFilter, 100.0f,
        50.0f
    ) }, arrayOf(Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.BALANCE, "moveAndScale")) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "balance", "this")
        add2xTranslation(
            FragmentMain.DelegationMode.Window, "model_x",
            "model_y", false, "model_scale"
        )
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"), false
        )
        addChecked("moveAndScale")

    }
}
