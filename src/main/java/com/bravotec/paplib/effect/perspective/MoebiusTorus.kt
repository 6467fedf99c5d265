/*
 * Defines the "Möbius Torus" effect on the perspective MoebiusTorus filter. The lambda gives that
 * filter starting values before returning it: DKGRAY and WHITE colors, radius 15, count 4,
 * tex_scale 20 and model_scale 1.2. The init block binds thirteen argument names to "this" and
 * wires four delegation modes, including Offset, which pans and zooms the texture through tex_x,
 * tex_y and tex_scale. "modelRotation" is pre-checked. There is no getPreviewFilter override here.
 */
package com.bravotec.paplib.effect.perspective

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MoebiusTorus(model: Model) : DynamicEffectType("Möbius Torus", {
    val filter = com.bravotec.paplib.filter.perspective.MoebiusTorus.create(model.preFilter, 0f,0f,1f)
    filter.setArg("color1", Color.DKGRAY)
    filter.setArg("color2", Color.WHITE)
    filter.setArg("radius", 15f)
    filter.setArg("count", 4f)
    /**
     * This tex_scale of 20 is the starting value that the Offset-mode scaling in init later
     * changes.
     */
    filter.setArg("tex_scale", 20f)

    // defaults for model size
    filter.setArg("model_scale", 1.2f)
    filter
}, arrayOf(
        Parameters.RADIUS,
        Parameters.COUNT_1_100,
        Parameters.VIEW_ANGLE,
        Parameters.TEX_ANGLE,
        Parameters.ASPECT_RATIO,
        Parameters.ANGLE,
        Parameters.COLOR_SCHEME,
        Parameters.COLOR3A_PRO,
        Parameters.SOURCE_COLOR,
        Parameters.AMBIENT_COLOR,
        Parameters.LIGHT_SOURCE_ANGLE_X,
        Parameters.LIGHT_SOURCE_ANGLE_Y,
        Parameters.SPECULAR,
        Parameters.BACKGROUND_IMAGE,
        Parameters.BACKGROUND_MODE_EXT,
        "moveAndScale", "offset", "modelRotation")) {

    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "blend", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "specular", "this")
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        // Offset moves tex_x/tex_y with false and "tex_scale". The next line zooms that same
        // "tex_scale", so texture pan and texture zoom share one scale.
        add2xTranslation(FragmentMain.DelegationMode.Offset, "tex_x", "tex_y", false, "tex_scale")
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("tex_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("modelRotation")
        setPro()
    }
}
