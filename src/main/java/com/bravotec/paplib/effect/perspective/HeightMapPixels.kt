/*
 * Sets up the "Voxel Surface" effect. The factory lambda builds two filters from model.preFilter:
 * a blur made by makeBlur with 25f, and a HeightMapPixels filter that receives the blur as
 * "source2" and registers it under the ref name "blur". The init block binds arguments either to
 * the main filter ("this") or to that ref ("blur"), maps the three DelegationMode entries, and
 * calls setPro(). getPreviewFilter poses a copy with fixed values.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HeightMapPixels(model: Model) : DynamicEffectType("Voxel Surface", {
    /**
     * The blur must be created before the pixel filter is wired to it below, and both read the
     * same model.preFilter.
     */
    val blurFilter = DynamicEffectType.makeBlur(model, model.preFilter, 25f)
    val pixelFilter = com.bravotec.paplib.filter.perspective.HeightMapPixels.create(model.preFilter, 0f, 0f, 1f, 5f, 40f)
    /**
     * This sets the blur as the pixel filter's second input, so it sees both the raw and the
     * blurred image.
     */
    pixelFilter.setArg("source2", blurFilter)
    /**
     * The name "blur" is what the init bindings target, so changing it here means changing it
     * there too.
     */
    pixelFilter.addRef("blur", blurFilter)
    /**
     * As the last expression, this is the lambda's result, which makes the pixel filter the
     * effect's main filter and the blur only a referenced one.
     */
    pixelFilter
}, arrayOf(
    Parameters.INTENSITY_RELATIVE, Parameters.SMOOTHING, Parameters.THICKNESS, Parameters.COLOR_SCHEME, Parameters.VIEW_ANGLE, Parameters.DEPTH_MAP2, Parameters.BACKGROUND_IMAGE,
    Parameters.ASPECT_RATIO,
    Parameters.OBJECT_COLOR,
    Parameters.SOURCE_COLOR,
    Parameters.SPECULAR,
    Parameters.RESOLUTION_AS_COUNT,
    "moveAndScale",
    "moveAndScaleShape",
    "modelRotation"
)) {
    init {
        applySetRefAction(model, "source", "this")
        // Both "blur" and "depth" are routed to the ref named "blur" rather than to the pixel
        // filter.
        applySetRefAction(model, "blur", "blur")
        applySetRefAction(model, "depth", "blur")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // Rotation and shape panning use separate argument pairs but share "model_scale" for
        // scaling.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        // The window pan passes true with "view_scale", which ties it to the argument the Window
        // scaling changes.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("modelRotation")
        // setPro() is called after every binding and mode mapping.
        setPro()
    }

    // Works on filter.copy() and sets rotation_x 0.1, rotation_y -0.4, view_scale 2.1 and
    // intensity 20, so the preview ignores current user values for these four.
    override fun getPreviewFilter(): Filter {
        val filter = filter.copy()
        filter.setArg("rotation_x", 0.1f)
        filter.setArg("rotation_y", -0.4f)
        filter.setArg("view_scale", 2.1f)
        filter.setArg("intensity", 20f)
        return filter
    }
}
