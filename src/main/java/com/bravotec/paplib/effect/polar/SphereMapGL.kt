/*
 * Defines the "Sphere Map" effect. A lambda builds the SphereMapGL filter from model.preFilter
 * with 0, 0 and 1, and the controls are COUNT_1_100, view angle and aspect ratio. Init links five
 * arguments to the model, including source and count, and wires rotation and window gestures.
 * getPreviewFilter returns a posed copy.
 */
package com.bravotec.paplib.effect.polar

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class SphereMapGL(model : Model) : DynamicEffectType(
    "Sphere Map",
    { com.bravotec.paplib.filter.polar.SphereMapGL.create(model.preFilter, 0.0f, 0.0f, 1.0f) },
    arrayOf(
        Parameters.COUNT_1_100,
        Parameters.VIEW_ANGLE,
        Parameters.ASPECT_RATIO,
        "moveAndScale",
        "modelRotation")) {

    init {
        applySetRefAction(model, "source",       "this")
        applySetRefAction(model, "count",        "this")
        applySetRefAction(model, "intensity",    "this")
        applySetRefAction(model, "phase",        "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        // Pinching in rotation mode scales view_scale, the same argument that window mode scales.
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("view_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        addChecked("modelRotation")
        setPro()
    }

    override fun getPreviewFilter(): Filter {
        val previewFilter = filter.copy()
        // Uses the same pose as TorusSphereGL: 0.1, -0.4 and 2.1.
        previewFilter.setArg("rotation_x",  1.0f/10.0f)
        previewFilter.setArg("rotation_y", -4.0f/10.0f)
        previewFilter.setArg("view_scale",  21.0f/10.0f)
        return previewFilter
    }
}
