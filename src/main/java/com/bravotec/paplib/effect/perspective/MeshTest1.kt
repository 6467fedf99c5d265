/*
 * Registers "Mesh T1", which matches Mesh line for line except that the surface comes from
 * HeightMapTriangleSurfaceTest1. The lambda builds a 25f blur of model.preFilter, passes it as
 * "source2" and registers it as ref "blur". It also starts the surface with a black color1 and
 * zero thickness and glow. init binds the blur and depth parameters to that ref and all others to
 * the surface filter. The gestures map onto rotation_x/rotation_y, onto model_x/model_y with
 * model_scale, and onto view_x/view_y with view_scale. Rotation is the gesture checked at start,
 * and the effect is marked with setPro.
 */
package com.bravotec.paplib.effect.perspective

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.perspective.HeightMapTriangleSurfaceTest1
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MeshTest1(model: Model) : DynamicEffectType("Mesh T1", {
    val filter = DynamicEffectType.makeBlur(model, model.preFilter, 25f)
    /**
     * The arguments are identical to Mesh, so the two effects differ only in the filter class and
     * the display name.
     */
    val filter1 = HeightMapTriangleSurfaceTest1.create(model.preFilter, 0f, 0f, 1f, 5f, 50f)
    filter1.setArg("source2", filter)
    filter1.setArg("color1", Color.BLACK)
    filter1.setArg("thickness", 0f)
    filter1.setArg("glow", 0f)
    /**
     * This ref name must stay in step with the "blur" target used in init for both the blur and
     * depth bindings.
     */
    filter1.addRef("blur", filter)
    filter1
}, arrayOf(
    Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.REFLECTIVITY, Parameters.Utils.GLOW, Parameters.Utils.SMOOTHING, Parameters.Utils.NORMAL_SMOOTHING, Parameters.Utils.THICKNESS, Parameters.Utils.VIEW_ANGLE, Parameters.Utils.DEPTH_MAP2, Parameters.Utils.BACKGROUND_IMAGE, Parameters.Utils.ASPECT_RATIO, Parameters.Utils.COLOR1A, Parameters.Utils.OBJECT_COLOR, Parameters.Utils.COLOR_SCHEME, Parameters.Utils.SOURCE_COLOR, Parameters.Utils.SPECULAR, Parameters.Utils.RESOLUTION_AS_COUNT, Parameters.Utils.BACKGROUND_MODE_EXT, "moveAndScale", "moveAndScaleShape", "modelRotation")) {
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "blur", "blur")
        // depth reads from the "blur" ref, not "this", so it follows the filter registered by
        // addRef above.
        applySetRefAction(model, "depth", "blur")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        // Both ModelRotation and ScaleAndPanShape scale model_scale; only the Window mode drives
        // view_scale.
        addChecked("modelRotation")

        setPro()
    }

    // Only the copy changes: rotation (0.1, -0.4), view_scale 2.1 and intensity 20f, the same
    // values as in Mesh.
    override fun getPreviewFilter(): Filter {
        val filter = this.filter.copy()
        filter.setArg("rotation_x", 0.1f)
        filter.setArg("rotation_y", -0.4f)
        filter.setArg("view_scale", 2.1f)
        filter.setArg("intensity", 20f)
        return filter
    }
}
