/*
 * Exposes a circle-inversion filter on the pre-filter output. It binds intensity, dampening and
 * aspect ratio to the filter itself, and lets Window-mode gestures move and scale it through
 * model_x, model_y and model_scale.
 */
package com.bravotec.paplib.effect.fractal

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.distort.CircleInversionGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * Inversion
 */
class InversionGL(model: Model) :
    DynamicEffectType(
        "Inversion",
        {
            CircleInversionGL.create(model.preFilter, 0.0f, 0.0f, 1.0f, -100.0f, 20.0f)
        },
        Parameters.INTENSITY_RELATIVE, Parameters.ASPECT_RATIO, "moveAndScale") {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window,
            "model_x", "model_y")

        addScaling(FragmentMain.DelegationMode.Window,
            "model_scale")

        // Same string as the mode listed in the constructor arguments.
        addChecked("moveAndScale")
}}
