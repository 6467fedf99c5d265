/*
 * Sets up the "Height Map 3D (T)" effect, which builds
 * com.bravotec.paplib.filter.perspective.HeightMapTransparentGL from model.preFilter with a fifth
 * numeric argument, 50f. It offers only intensity, dampening, view angle and aspect ratio besides
 * the move, scale and rotation keys. The init block binds five arguments to "this", maps the
 * DelegationMode entries and calls setPro(), and getPreviewFilter poses a copy with fixed values.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * The extra 50f is passed to create unchanged.
 */
class HeightMapTransparentGL(model: Model) : DynamicEffectType("Height Map 3D (T)", { com.bravotec.paplib.filter.perspective.HeightMapTransparentGL.create(model.preFilter, 0f, 0f, 1f, 5f, 50f) }, arrayOf(
    Parameters.INTENSITY_RELATIVE, Parameters.DAMPENING, Parameters.VIEW_ANGLE, Parameters.ASPECT_RATIO,
    "moveAndScale",
    "moveAndScaleShape",
    "modelRotation"
)){
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        // "dampening" pairs with the DAMPENING entry in the parameter list.
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // Rotation and shape panning both feed "model_scale" through their scaling calls.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("modelRotation")
        // setPro() runs last, after every binding and mapping.
        setPro()
    }

    // Sets rotation_x 0.1, rotation_y -0.4, view_scale 2.1 and intensity 20 on the copy.
    override fun getPreviewFilter(): Filter {
        val filter = filter.copy()
        filter.setArg("rotation_x", 0.1f)
        filter.setArg("rotation_y", -0.4f)
        filter.setArg("view_scale", 2.1f)
        filter.setArg("intensity", 20f)
        return filter
    }
}
