/*
 * Defines the "Spiral D" effect on the Spiral4GL filter, created from model.preFilter with 0, 0,
 * 0.75, 17, 1 and false. Its controls add distortion and shadows to the usual set, and init links
 * six arguments, shadows among them. Window mode moves model_x and model_y and scales model_scale,
 * offset mode moves and scales the tex_ arguments, and moveAndScale goes to addChecked.
 */
package com.bravotec.paplib.effect.polar

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Spiral4GL(model : Model) : DynamicEffectType(
    "Spiral D",
    { com.bravotec.paplib.filter.polar.Spiral4GL.create(model.preFilter, 0.0f, 0.0f, 0.75f, 17.0f, 1.0f, false) },
    arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.DISTORTION,
        Parameters.MODEL_ANGLE,
        Parameters.ASPECT_RATIO,
        Parameters.SHADOWS,
        "moveAndScale",
        "offset")) {

    init {
        applySetRefAction(model, "count",        "this")
        applySetRefAction(model, "phase",        "this")
        applySetRefAction(model, "intensity",    "this")
        applySetRefAction(model, "distortion",   "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "shadows",      "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"))

        add2xTranslation(FragmentMain.DelegationMode.Offset, "tex_x", "tex_y", true, "tex_scale")
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("tex_scale"))

        addChecked("moveAndScale")
        setPro()
    }

}
