/*
 * Defines the "Planes" effect on the perspective PlanesGL filter, which is created from
 * model.preFilter with 0f, 0f, 1f and 5f. It offers only two modes, "moveAndScale" and "offset",
 * and pre-checks "offset". Unlike the other effects here, init calls no setPro.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class PlanesGL(model: Model) : DynamicEffectType("Planes", {
    com.bravotec.paplib.filter.perspective.PlanesGL.create(model.preFilter, 0f,0f,1f,5f)
}, arrayOf(
    Parameters.INTENSITY,
    Parameters.DAMPENING,
    Parameters.VIEW_ANGLE,
    Parameters.DISPLACEMENT_FIELD,
    "moveAndScale", "offset")) {

    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "phase", "this")
        // In Offset mode, dragging moves model_x/model_y, but the scaling on the next line changes
        // "view_scale", the same value that Window mode zooms.
        add2xTranslation(FragmentMain.DelegationMode.Offset, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("view_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("offset")
    }
}
