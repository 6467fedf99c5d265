/*
 * Defines the "Polar Inverse" effect, creating the PolarInverseGL filter from model.preFilter with
 * 0, 0, 0.75, 0 and false. Its controls are view angle and aspect ratio. Init links phase,
 * intensity and aspect_ratio to the model.
 */
package com.bravotec.paplib.effect.polar

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class PolarInverseGL(model : Model) : DynamicEffectType(
    "Polar Inverse",
    { com.bravotec.paplib.filter.polar.PolarInverseGL.create(model.preFilter, 0.0f, 0.0f, 0.75f, 0.0f, false) },
    arrayOf(
        Parameters.VIEW_ANGLE,
        Parameters.ASPECT_RATIO,
        "moveAndScale",
        "offset")) {

    init {
        applySetRefAction(model, "phase",        "this")
        applySetRefAction(model, "intensity",    "this")
        applySetRefAction(model, "aspect_ratio", "this")

        // Here window mode moves and scales the view_ arguments and offset mode the model_ ones,
        // whereas the other polar effects use the model_ and tex_ arguments.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Offset, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("model_scale"))

        addChecked("offset")
        setPro()
    }

}
