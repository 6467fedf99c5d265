/*
 * Defines the "Mesh T3" effect, which wraps a HeightMapTriangleSurfaceTest3 filter built on the
 * model's preFilter. The constructor lambda makes a 25f blur of that same preFilter and passes it
 * to the surface filter twice: once as the "source2" argument and once as a reference named
 * "blur". The lambda then returns the configured filter, while the parameter array lists the UI
 * controls plus the three mode names. The init block binds each argument name to either the "this"
 * filter or the "blur" reference, attaches pan and zoom to three delegation modes, and pre-checks
 * "modelRotation".
 */
package com.bravotec.paplib.effect.perspective

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.perspective.HeightMapTriangleSurfaceTest3
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MeshTest3(model: Model) : DynamicEffectType("Mesh T3", {
    val blur = DynamicEffectType.makeBlur(model, model.preFilter, 25f)
    /**
     * The surface filter reads the unblurred preFilter, while the blurred copy reaches it only
     * through "source2" and the "blur" reference.
     */
    val filter = HeightMapTriangleSurfaceTest3.create(model.preFilter, 0f, 0f, 1f, 5f, 50f)
    filter.setArg("source2", blur)
    filter.setArg("color1", Color.BLACK)
    filter.setArg("thickness", 0f)
    filter.setArg("glow", 0f)
    /**
     * The name "blur" must match the second argument of the "blur" and "depth" applySetRefAction
     * calls in init; if either side is renamed, those two bindings no longer find this filter.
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
        // ModelRotation and ScaleAndPanShape both scale "model_scale", so zooming in either mode
        // changes one shared value.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        addChecked("modelRotation")
        setPro()
    }

    // Sets rotation 0.1/-0.4, view_scale 2.1 and intensity 20 on the result of filter.copy()
    // instead of on filter itself.
    override fun getPreviewFilter(): Filter {
        val f = filter.copy()
        f.setArg("rotation_x", 0.1f)
        f.setArg("rotation_y", -0.4f)
        f.setArg("view_scale", 2.1f)
        f.setArg("intensity", 20f)
        return f
    }
}
