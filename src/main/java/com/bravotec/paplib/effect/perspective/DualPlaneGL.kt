/*
 * Sets up the Double Plane effect on the shared Background3DGL filter, with the variant selected
 * by Constants.DOUBLE_PLANE. It matches the Cube Map setup except that COLOR1A is exposed and a
 * color reference is linked. Previews use a copy of the filter with fixed rotation_x 0.1,
 * rotation_y -0.4 and view_scale 2.1.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.paplib.filter.perspective.Background3DGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class DualPlaneGL(model: Model) : DynamicEffectType(
        "Double Plane",
        {Background3DGL.create(model.preFilter, Constants.DOUBLE_PLANE, 0f, 0f, 1f)},
        arrayOf(Parameters.Utils.VIEW_ANGLE, Parameters.Utils.COLOR1A, Parameters.Utils.ASPECT_RATIO, "moveAndScale", "modelRotation")
) {
    override fun getPreviewFilter(): Filter {
            val renderFilter = filter.copy()
            renderFilter.setArg("rotation_x", 0.1f)
            renderFilter.setArg("rotation_y", -0.4f)
            renderFilter.setArg("view_scale", 2.1f)
            return renderFilter!!
        }

    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "count", "this")
        // This is the only Background3DGL effect here that links color, alongside its COLOR1A
        // parameter key.
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation,
                "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation,
                arrayOf("view_scale"),
                true)
        // Window mode pans with view_x and view_y, passing true and view_scale as extra arguments.
        // view_scale is also written by both scaling registrations in this effect.
        add2xTranslation(FragmentMain.DelegationMode.Window,
                "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window,
                arrayOf("view_scale"),
                true)
        addChecked("modelRotation")
    }
}
