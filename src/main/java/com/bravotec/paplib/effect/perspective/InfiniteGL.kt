/*
 * Registers the "Infinite 3D" effect around the InfiniteGL filter class, built directly from
 * model.preFilter with no extra stages. Every bound parameter goes to that one filter, including
 * mode, radius, regularity, random and background. The same three gesture modes drive rotation,
 * model position with scale, and the view window. The effect is flagged with setPro, and its
 * preview tilts a copy of the filter and zooms the view.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class InfiniteGL(model: Model) : DynamicEffectType("Infinite 3D", {
    /**
     * Qualified because the short name InfiniteGL here means this effect class.
     */
    val filter = com.bravotec.paplib.filter.perspective.InfiniteGL.create(model.preFilter, 0f, 0f, 1f)
    filter
},arrayOf(Parameters.Utils.INTENSITY, Parameters.Utils.MODE_0_4095, Parameters.Utils.REFLECTIVITY, Parameters.Utils.RADIUS, Parameters.Utils.REGULARITY, Parameters.Utils.RANDOMSEED, Parameters.Utils.BACKGROUND_MODE, Parameters.Utils.VIEW_ANGLE, Parameters.Utils.ASPECT_RATIO, "moveAndScale", "moveAndScaleShape", "modelRotation")) {
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        // Starts with the shape pan-and-scale gesture selected, unlike the wireframe and mesh
        // effects, which start with "moveAndScale" or "modelRotation".
        addChecked("moveAndScaleShape")

        setPro()
    }

    // Intensity keeps its configured value here; only rotation (0.1, -0.4) and view_scale 2.1
    // change on the copy.
    override fun getPreviewFilter(): Filter {
        val filter = this.filter.copy()
        filter.setArg("rotation_x", 0.1f)
        filter.setArg("rotation_y", -0.4f)
        filter.setArg("view_scale", 2.1f)
        return filter
    }
}
