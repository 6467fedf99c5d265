/*
 * Defines the "Cylindrical Mirror" effect. A lambda builds the polar filter from model.preFilter
 * with 0, 0, 1, 0, 0, 0.35 and false. Init links four arguments to the model. Window gestures then
 * move and scale model_x, model_y and model_scale, and offset gestures move and scale the tex_
 * arguments.
 */
package com.bravotec.paplib.effect.polar

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class AnamorphCylinderGL(model : Model) : DynamicEffectType(
    "Cylindrical Mirror",
    { com.bravotec.paplib.filter.polar.AnamorphCylinderGL.create(model.preFilter, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.35f, false) },
    arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.RADIUS,
        Parameters.MODEL_ANGLE,
        Parameters.BLEND,
        "moveAndScale",
        "offset")) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "radius",    "this")
        applySetRefAction(model, "phase",     "this")
        applySetRefAction(model, "blend",     "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Offset, "tex_x", "tex_y", true, "tex_scale")
        // Unlike the window scaling above, this call leaves out the trailing true.
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("tex_scale"))

        addChecked("offset")
        setPro()
    }

}
