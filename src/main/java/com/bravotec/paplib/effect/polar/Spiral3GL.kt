/*
 * Defines the "Spiral C" effect on the Spiral3GL filter, created from model.preFilter with 0, 0,
 * 1, 17, 1 and false. Init links five arguments to the model, distortion and aspect_ratio among
 * them. Window mode moves model_x and model_y and scales model_scale, and offset mode moves and
 * scales the tex_ arguments.
 */
package com.bravotec.paplib.effect.polar

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Spiral3GL(model : Model) : DynamicEffectType(
    "Spiral C",
    { com.bravotec.paplib.filter.polar.Spiral3GL.create(model.preFilter, 0.0f, 0.0f, 1.0f, 17.0f, 1.0f, false) },
    arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.MODEL_ANGLE,
        Parameters.COUNT_1_1000,
        Parameters.ASPECT_RATIO,
        "moveAndScale",
        "offset")) {

    init {
        applySetRefAction(model, "count",        "this")
        applySetRefAction(model, "phase",        "this")
        applySetRefAction(model, "intensity",    "this")
        applySetRefAction(model, "distortion",   "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"))

        add2xTranslation(FragmentMain.DelegationMode.Offset, "tex_x", "tex_y", true, "tex_scale")
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("tex_scale"))

        // moveAndScale, not offset, is passed to addChecked, and there is no setPro call.
        addChecked("moveAndScale")
    }

}
