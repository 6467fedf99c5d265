/*
 * Defines a "Height Map 3D" effect on the perspective HeightMapGL filter, built directly over
 * model.preFilter with no blur stage. The init block binds five keys to "this" and registers
 * rotation, shape pan/scale and window pan/scale keys for the three delegation modes.
 * getPreviewFilter returns a tuned copy with fixed rotation, view_scale 2.1 and intensity 20.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HeightMapGL(model: Model) : DynamicEffectType(
    "Height Map 3D",
    {
        /**
         * Only the prefilter is passed; no "source2" arg or "blur" ref is set. As a result, every
         * binding in init targets "this".
         */
        com.bravotec.paplib.filter.perspective.HeightMapGL.create(model.preFilter, 0.0f, 0f, 1f, 5f)
    },
    arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.COLOR_SCHEME,
        Parameters.VIEW_ANGLE,
        Parameters.DEPTH_MAP,
        Parameters.ASPECT_RATIO,
        "moveAndScale",
        "moveAndScaleShape",
        "modelRotation"
    )
) {
    init {
        applySetRefAction(model,  "source", "this")
        applySetRefAction(model,  "intensity", "this")
        applySetRefAction(model,  "color_scheme", "this")
        applySetRefAction(model,  "phase", "this")

        applySetRefAction(model,  "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        // Window mode pans view_x/view_y and scales view_scale. This keeps the view keys separate
        // from model_x/model_y and model_scale, which the two shape modes use.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        addChecked("modelRotation")
    }

    override fun getPreviewFilter(): Filter {
        // The copy gets rotation_x 0.1 and rotation_y -0.4, replacing the rotation keys registered
        // for ModelRotation only in the preview.
        return getFilter().copy().apply {
            setArg("rotation_x", 0.1f)
            setArg("rotation_y", -0.4f)
            setArg("view_scale", 2.1f)
            setArg("intensity", 20f)
        }
    }
}
