/*
 * Defines the "Planet" effect, creating the polar PlanetGL filter from model.preFilter with 0, 0,
 * 1.2, 0, 17 and false. Init links blend, phase and intensity to the model, wires window and
 * offset gestures and calls setPro.
 */
package com.bravotec.paplib.effect.polar

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class PlanetGL(model : Model) : DynamicEffectType(
    "Planet",
    { com.bravotec.paplib.filter.polar.PlanetGL.create(model.preFilter, 0.0f, 0.0f, 1.2f, 0.0f, 17.0f, false) },
    arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.MODEL_ANGLE,
        Parameters.BLEND,
        "moveAndScale",
        "offset")) {

    init {
        applySetRefAction(model, "blend",     "this")
        applySetRefAction(model, "phase",     "this")
        applySetRefAction(model, "intensity", "this")

        // Window drags move model_x and model_y while window pinches scale tex_scale; offset mode
        // pairs them the other way round.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("tex_scale"))

        add2xTranslation(FragmentMain.DelegationMode.Offset, "tex_x", "tex_y", true, "tex_scale")
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("model_scale"))

        addChecked("offset")
        setPro()
    }

}
