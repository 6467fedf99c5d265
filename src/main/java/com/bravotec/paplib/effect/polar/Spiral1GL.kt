/*
 * Defines the "Spiral A" effect, building the Spiral1GL filter from model.preFilter with 0, 0,
 * 0.75, 0, 4 and false. Init links count, phase and intensity to the model. Window drags move
 * model_x and model_y and window pinches scale tex_scale, while offset mode drags tex_x and tex_y
 * and scales model_scale. setPro is called last.
 */
package com.bravotec.paplib.effect.polar

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Spiral1GL(model : Model) : DynamicEffectType(
    "Spiral A",
    { com.bravotec.paplib.filter.polar.Spiral1GL.create(model.preFilter, 0.0f, 0.0f, 0.75f, 0.0f, 4.0f, false) },
    arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.MODEL_ANGLE,
        Parameters.COUNT_1_1000,
        "moveAndScale",
        "offset")) {

    init {
        applySetRefAction(model, "count",     "this")
        applySetRefAction(model, "phase",     "this")
        applySetRefAction(model, "intensity", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("tex_scale"))

        add2xTranslation(FragmentMain.DelegationMode.Offset, "tex_x", "tex_y", true, "tex_scale")
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("model_scale"))

        addChecked("offset")
        setPro()
    }

}
