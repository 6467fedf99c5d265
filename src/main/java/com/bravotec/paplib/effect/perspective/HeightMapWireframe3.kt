/*
 * Sets up the "Wireframe" effect. The lambda makes a blur of model.preFilter with 25f, then builds
 * a HeightMapWireframe3 filter that takes the blur as "source2", sets "transparency_mode" to 1 and
 * registers the blur under the ref name "blur". The init block binds "blur" and "depth" to that
 * ref and everything else to "this", then maps rotation, shape and window moves. getPreviewFilter
 * poses a copy.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HeightMapWireframe3(model: Model) : DynamicEffectType("Wireframe", {
    /**
     * The blur must exist before it is handed to the wireframe filter, and both filters read the
     * same model.preFilter.
     */
    val blurFilter = DynamicEffectType.makeBlur(model, model.preFilter, 25f)
    val wireFilter = com.bravotec.paplib.filter.perspective.HeightMapWireframe3.create(model.preFilter, 0f, 0f, 1f, 5f, 40f)
    wireFilter.setArg("source2", blurFilter)
    /**
     * This value is set only in the factory and is not bound to the model in init.
     */
    wireFilter.setArg("transparency_mode", 1)
    /**
     * "blur" here must match the target name used by the "blur" and "depth" bindings.
     */
    wireFilter.addRef("blur", blurFilter)
    /**
     * Being the last expression, the wireframe filter becomes the effect's main filter.
     */
    wireFilter
}, arrayOf(
    Parameters.INTENSITY_RELATIVE, Parameters.THICKNESS, Parameters.GLOW, Parameters.SMOOTHING, Parameters.MODE_0_10, Parameters.VIEW_ANGLE, Parameters.DEPTH_MAP2, Parameters.BACKGROUND_IMAGE,
    Parameters.ASPECT_RATIO,
    Parameters.COLOR1A,
    Parameters.RESOLUTION_AS_COUNT,
    "moveAndScale",
    "moveAndScaleShape",
    "modelRotation"
)) {
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "blur", "blur")
        // The depth input is routed to the blurred filter, not to the wireframe itself.
        applySetRefAction(model, "depth", "blur")
        applySetRefAction(model, "intensity", "this")
        // "mode" pairs with the MODE_0_10 entry in the parameter list.
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // "model_scale" is shared by the ModelRotation and ScaleAndPanShape scalings.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        // The Window pan passes true with "view_scale", the argument the next line scales.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("modelRotation")
    }

    // Returns filter.copy() with rotation_x 0.1, rotation_y -0.4, view_scale 2.1 and intensity 20
    // set.
    override fun getPreviewFilter(): Filter {
        val filter = filter.copy()
        filter.setArg("rotation_x", 0.1f)
        filter.setArg("rotation_y", -0.4f)
        filter.setArg("view_scale", 2.1f)
        filter.setArg("intensity", 20f)
        return filter
    }
}
