/*
 * Sets up the "Height Map 3D (S)" effect, which builds a HeightMapLightingSolidGL filter from
 * model.preFilter. It offers DEPTH_MAP and BACKGROUND_IMAGE on top of the usual lighting, shadow
 * and specular controls. In the init block, nine arguments are bound to the model with the target
 * "this", and rotation, shape pan/scale and window pan/scale are mapped to their
 * FragmentMain.DelegationMode entries. getPreviewFilter returns a copy posed with fixed values.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * Inside this class the simple name HeightMapLightingSolidGL resolves to the effect class itself,
 * so the filter class is written with its full package name.
 */
class HeightMapLightingSolidGL(model: Model) : DynamicEffectType("Height Map 3D (S)", { com.bravotec.paplib.filter.perspective.HeightMapLightingSolidGL.create(model.preFilter, 0f, 0f, 1f, 5f) }, arrayOf(
    Parameters.INTENSITY_RELATIVE, Parameters.COLOR_SCHEME, Parameters.VIEW_ANGLE, Parameters.DEPTH_MAP, Parameters.BACKGROUND_IMAGE,
    Parameters.ASPECT_RATIO,
    Parameters.AMBIENT_COLOR, Parameters.SOURCE_COLOR,
    Parameters.GAMMA,Parameters.SURFACE_SMOOTHNESS, Parameters.NORMAL_SMOOTHING,
    Parameters.SHADOWS,
    Parameters.SPECULAR,
    Parameters.LIGHT_SOURCE_DISTANCE, Parameters.LIGHT_SOURCE_ANGLE_X, Parameters.LIGHT_SOURCE_ANGLE_Y,
    "moveAndScale",
    "moveAndScaleShape",
    "modelRotation"
)) {
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // "model_scale" is scaled under both ModelRotation and ScaleAndPanShape, so these two
        // modes share one scale value, while Window keeps its own "view_scale".
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        // Passing true together with "view_scale" links this pan to the argument that the Window
        // scaling on the next line changes.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        // The key is the same string as the last entry of the parameter array.
        addChecked("modelRotation")
    }

    // Each preview starts from filter.copy() and gets rotation_x 0.1, rotation_y -0.4, view_scale
    // 2.1 and intensity 20, whatever those arguments held before.
    override fun getPreviewFilter(): Filter {
        val filter = filter.copy()
        filter.setArg("rotation_x", 0.1f)
        filter.setArg("rotation_y", -0.4f)
        filter.setArg("view_scale", 2.1f)
        filter.setArg("intensity", 20f)
        return filter
    }
}
