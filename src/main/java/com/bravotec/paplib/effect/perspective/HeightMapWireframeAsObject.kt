/*
 * Registers a wireframe effect built on HeightMapWireframe3. The effect reads model.preFilter both
 * as its main input and as "source3", and it starts in a tilted, scaled pose. The superclass
 * receives a display name, a lambda that builds and configures the filter, and the parameter keys
 * to expose. init then binds parameter names to the filter and maps three gesture modes onto its
 * transform arguments. No blur stage is created, so "depth" is bound to "this" like every other
 * parameter.
 */
package com.bravotec.paplib.effect.perspective

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.perspective.HeightMapWireframe3
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HeightMapWireframeAsObject(model: Model) : DynamicEffectType("Wireframe Object", {
    val filter = HeightMapWireframe3.create(model.preFilter, 0f, 0f, 1f, 10f, 40f)
    filter.setArg("source3", model.preFilter)
    /**
     * Color.rgb packs an opaque ARGB int, so the wireframe colour starts with full alpha.
     */
    filter.setArg("color1", Color.rgb(150, 220, 255))
    filter.setArg("view_scale", 1f)
    /**
     * getPreviewFilter does not override these, so the preview keeps rotation (0.6, -1.1),
     * view_scale 1 and model_scale 2.1.
     */
    filter.setArg("rotation_x", 0.6f)
    filter.setArg("rotation_y", -1.1f)
    filter.setArg("model_scale", 2.1f)
    filter.setArg("transparency_mode", 0)
    filter
}, arrayOf(
    Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.THICKNESS, Parameters.Utils.GLOW,
    Parameters.Utils.MODE_0_10, Parameters.Utils.VIEW_ANGLE, Parameters.Utils.DEPTH_MAP,
    Parameters.Utils.BACKGROUND_IMAGE, Parameters.Utils.COLOR1A,
    Parameters.Utils.RESOLUTION_AS_COUNT, "moveAndScale", "moveAndScaleShape", "modelRotation"
)) {
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "depth", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        // ModelRotation and ScaleAndPanShape both scale model_scale, so either gesture changes the
        // same value.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        // Only the Window pan also passes true and "view_scale" to add2xTranslation.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        // Selects "moveAndScale" from the three gesture keys at the end of the parameter array.
        addChecked("moveAndScale")
    }

    override fun getPreviewFilter(): Filter {
        val filter = this.filter.copy()
        return filter
    }
}
