/*
 * Sets up the Cube Map effect on the shared Background3DGL filter, with the variant selected by
 * Constants.BOX_MAP. The constructor passes the filter lambda and a short parameter list.
 * getPreviewFilter sets a fixed rotation and zoom on a copy of the filter. The init block links
 * model references and maps gestures only for the ModelRotation and Window modes.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.paplib.filter.perspective.Background3DGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class CubeMapGL(model: Model) : DynamicEffectType(
        "Cube Map",
        {Background3DGL.create(model.preFilter, Constants.BOX_MAP, 0f, 0f, 1f)},
        arrayOf(Parameters.Utils.VIEW_ANGLE, Parameters.Utils.ASPECT_RATIO, "moveAndScale", "modelRotation")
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
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation,
                "rotation_x", "rotation_y")
        // Here the ModelRotation scaling writes view_scale rather than model_scale, so it shares
        // its target with the Window scaling.
        addScaling(FragmentMain.DelegationMode.ModelRotation,
                arrayOf("view_scale"),
                true)
        add2xTranslation(FragmentMain.DelegationMode.Window,
                "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window,
                arrayOf("view_scale"),
                true)
        // Starts in modelRotation, one of the two mode keys in this parameter array.
        addChecked("modelRotation")
    }
}
