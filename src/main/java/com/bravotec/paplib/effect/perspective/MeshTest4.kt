/*
 * Sets up the "Mesh T4" effect in the same way as Mesh T3, but around
 * HeightMapTriangleSurfaceTest4. The constructor lambda builds a 25f blur of model.preFilter and a
 * surface filter on the unblurred preFilter. It links the blur through both the "source2" argument
 * and a "blur" reference, then returns the surface filter. In init, most arguments bind to "this",
 * and "blur" and "depth" bind to the blurred reference. Rotation, shape pan and window pan each
 * get translation and scaling, and "modelRotation" starts checked.
 */
package com.bravotec.paplib.effect.perspective

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.perspective.HeightMapTriangleSurfaceTest4
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MeshTest4(model: Model) : DynamicEffectType("Mesh T4", {
    val blur = DynamicEffectType.makeBlur(model, model.preFilter, 25f)
    val filter = HeightMapTriangleSurfaceTest4.create(model.preFilter, 0f, 0f, 1f, 5f, 50f)
    /**
     * The blurred image goes in as an argument here and again as a named reference below; init's
     * "blur" and "depth" bindings look it up by that reference name.
     */
    filter.setArg("source2", blur)
    filter.setArg("color1", Color.BLACK)
    filter.setArg("thickness", 0f)
    filter.setArg("glow", 0f)
    /**
     * This reference name is the lookup key for the "blur" target in init, so both strings must
     * stay equal.
     */
    filter.addRef("blur", blur)
    filter
}, arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.REFLECTIVITY,
        Parameters.GLOW,
        Parameters.SMOOTHING,
        Parameters.NORMAL_SMOOTHING,
        Parameters.THICKNESS,
        Parameters.VIEW_ANGLE,
        Parameters.DEPTH_MAP2,
        Parameters.BACKGROUND_IMAGE,
        Parameters.ASPECT_RATIO,
        Parameters.COLOR1A,
        Parameters.OBJECT_COLOR,
        Parameters.COLOR_SCHEME,
        Parameters.SOURCE_COLOR,
        Parameters.SPECULAR,
        Parameters.RESOLUTION_AS_COUNT,
        Parameters.BACKGROUND_MODE_EXT,
        "moveAndScale", "moveAndScaleShape", "modelRotation")) {

    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "blur", "blur")
        // Depth is taken from the blurred copy rather than from "this", so the 25f radius above
        // shapes the depth input as well.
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
        // Only the Window pairing passes the extra true and "view_scale" arguments; the two model
        // modes use the short form.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        addChecked("modelRotation")
        setPro()
    }

    // The preview values are written to filter.copy(), not to filter: a tilt of 0.1 and -0.4,
    // view_scale 2.1 and intensity 20.
    override fun getPreviewFilter(): Filter {
        val f = filter.copy()
        f.setArg("rotation_x", 0.1f)
        f.setArg("rotation_y", -0.4f)
        f.setArg("view_scale", 2.1f)
        f.setArg("intensity", 20f)
        return f
    }
}
