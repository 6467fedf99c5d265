/*
 * Sets up the "Height Map 3D" effect. The lambda given to DynamicEffectType builds a
 * HeightMapLightingGLTest2 filter from model.preFilter. The array lists the controls for the
 * effect: Parameters entries plus the plain keys "moveAndScale", "moveAndScaleShape" and
 * "modelRotation". The init block binds filter arguments to the model and assigns each
 * FragmentMain.DelegationMode the arguments it moves or scales. getPreviewFilter then fixes a pose
 * for the preview.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.perspective.HeightMapLightingGLTest2
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * The filter is built only when the lambda is invoked, not when this constructor runs, and the
 * four numeric arguments are passed to create unchanged.
 */
class HeightMapLightingSimplifiedGL(model: Model) : DynamicEffectType("Height Map 3D", { HeightMapLightingGLTest2.create(model.preFilter, 0f, 0f, 1f, 5f) }, arrayOf(
    Parameters.INTENSITY_RELATIVE, Parameters.COLOR_SCHEME, Parameters.VIEW_ANGLE, Parameters.ASPECT_RATIO,
    Parameters.AMBIENT_COLOR, Parameters.SOURCE_COLOR,
    Parameters.GAMMA,Parameters.SURFACE_SMOOTHNESS, Parameters.NORMAL_SMOOTHING,
    Parameters.SHADOWS,
    Parameters.SPECULAR,
    Parameters.LIGHT_SOURCE_DISTANCE, Parameters.LIGHT_SOURCE_ANGLE_X, Parameters.LIGHT_SOURCE_ANGLE_Y,
    "moveAndScale",
    "moveAndScaleShape",
    "modelRotation"
)){
    init {
        // The second argument names the target of the binding, and every binding in this class
        // uses "this" because the factory registers no other refs.
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // ModelRotation drives "rotation_x"/"rotation_y" and ScaleAndPanShape drives
        // "model_x"/"model_y", yet both modes scale the same "model_scale" argument, so scaling in
        // either mode changes one shared value.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        // The Window pan alone passes true and "view_scale", the same argument the Window scaling
        // below updates.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        // This string must match the "modelRotation" entry in the parameter array, so renaming one
        // means renaming both.
        addChecked("modelRotation")
    }

    // The arguments are set on the result of filter.copy() rather than on filter, and they replace
    // any user values for rotation (0.1, -0.4), view_scale (2.1) and intensity (20).
    override fun getPreviewFilter(): Filter {
        val filter = filter.copy()
        filter.setArg("rotation_x", 0.1f)
        filter.setArg("rotation_y", -0.4f)
        filter.setArg("view_scale", 2.1f)
        filter.setArg("intensity", 20f)
        return filter
    }
}
