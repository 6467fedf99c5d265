/*
 * Defines the "Polar (mirrored)" effect on the polar PolarGL filter, built from model.preFilter
 * with 0, 0, 0.75, 0, 0 and true, where PolarGL passes 17 and false last. Only phase and intensity
 * are linked. Unlike PolarGL, there is no blend control and no setPro call.
 */
package com.bravotec.paplib.effect.polar

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MirroredPolarGL(model : Model) : DynamicEffectType(
    "Polar (mirrored)",
    { com.bravotec.paplib.filter.polar.PolarGL.create(model.preFilter, 0.0f, 0.0f, 0.75f, 0.0f, 0.0f, true) },
    arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.MODEL_ANGLE,
        "moveAndScale",
        "offset")) {

    init {
        applySetRefAction(model, "phase",     "this")
        applySetRefAction(model, "intensity", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("tex_scale"))

        add2xTranslation(FragmentMain.DelegationMode.Offset, "tex_x", "tex_y", true, "tex_scale")
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("model_scale"))

        addChecked("offset")
    }

}
