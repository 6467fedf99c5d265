/*
 * Sets up the Cube 3D perspective effect, which exposes intensity, reflectivity, background mode,
 * view angle, aspect ratio and three colors. Filter creation sits in a constructor lambda, and
 * getPreviewFilter tunes a copy of the filter for the preview. The init block links model
 * references and maps gestures for the ModelRotation, ScaleAndPanShape and Window modes.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class CubeGL(model: Model) : DynamicEffectType(
        "Cube 3D",
        {com.bravotec.paplib.filter.perspective.CubeGL.create(model.preFilter, 0f, 0f, 1f)},
        arrayOf(Parameters.Utils.INTENSITY, Parameters.Utils.REFLECTIVITY, Parameters.Utils.BACKGROUND_MODE, Parameters.Utils.VIEW_ANGLE,
                Parameters.Utils.ASPECT_RATIO, Parameters.Utils.OBJECT_COLOR, Parameters.Utils.GLOW_COLOR, Parameters.Utils.BACKGROUND_COLOR,
                "moveAndScale", "moveAndScaleShape", "modelRotation")
) {
    // Applies the same fixed rotation_x 0.1, rotation_y -0.4 and view_scale 2.1 as the other
    // perspective previews here, but leaves intensity as configured.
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
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation,
                "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation,
                arrayOf("model_scale"),
                true)
        // ScaleAndPanShape moves and scales the cube through model_x, model_y and model_scale.
        // This is the same model_scale that the ModelRotation scaling writes, so both modes resize
        // one value.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape,
                arrayOf("model_scale"),
                true)
        add2xTranslation(FragmentMain.DelegationMode.Window,
                "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window,
                arrayOf("view_scale"),
                true)
        // Unlike the other perspective effects here, the initially checked mode is
        // moveAndScaleShape.
        addChecked("moveAndScaleShape")
    }
}
