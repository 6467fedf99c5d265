/*
 * Sets up the "Topology 3D" effect on the perspective PlanarHeightMapGL filter. The lambda creates
 * it from model.preFilter with the arguments 0f, 0f, 1f, 30f and 20, and registers nothing else.
 * Six argument names are bound to "this", and translation and scaling are attached to rotation,
 * shape and window modes, with "modelRotation" pre-checked. getPreviewFilter prepares a tilted,
 * zoomed copy for the thumbnail.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class PlanarHeightMapGL(model: Model) : DynamicEffectType("Topology 3D", {
    com.bravotec.paplib.filter.perspective.PlanarHeightMapGL.create(model.preFilter, 0f,0f,1f,30f,20)
}, arrayOf(
    Parameters.INTENSITY_RELATIVE,
    Parameters.COUNT_1_1000,
    Parameters.COLOR_SCHEME,
    Parameters.VIEW_ANGLE,
    Parameters.DEPTH_MAP,
    Parameters.BACKGROUND_IMAGE,
    Parameters.ASPECT_RATIO,
    "moveAndScale", "moveAndScaleShape", "modelRotation")) {

    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        // Both model modes scale "model_scale", so zoom set while rotating carries over to shape
        // panning.
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("modelRotation")
        setPro()
    }

    // Intensity 20 is added on top of the shared rotation and view_scale values, and all four are
    // set on the copy rather than on filter.
    override fun getPreviewFilter(): Filter {
        val f = filter.copy()
        f.setArg("rotation_x", 0.1f)
        f.setArg("rotation_y", -0.4f)
        f.setArg("view_scale", 2.1f)
        f.setArg("intensity", 20f)
        return f
    }
}
