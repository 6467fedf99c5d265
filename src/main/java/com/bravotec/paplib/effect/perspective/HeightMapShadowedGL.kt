/*
 * Sets up the "Height Map Shadowed 3D" effect from
 * com.bravotec.paplib.filter.perspective.HeightMapShadowedGL over model.preFilter. It has a
 * smaller control set with no ambient, source or specular colour entries, so init binds only six
 * arguments, all with the target "this". The DelegationMode mappings and the preview pose match
 * the other height-map effects in this package.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * The filter class shares this class's simple name, so it is referenced by its full package path.
 * The four numbers go to create as given.
 */
class HeightMapShadowedGL(model: Model) : DynamicEffectType("Height Map Shadowed 3D", { com.bravotec.paplib.filter.perspective.HeightMapShadowedGL.create(model.preFilter, 0f, 0f, 1f, 5f) }, arrayOf(
    Parameters.INTENSITY_RELATIVE, Parameters.COLOR_SCHEME, Parameters.VIEW_ANGLE, Parameters.DEPTH_MAP,
    Parameters.ASPECT_RATIO,
    Parameters.SHADOWS,
    Parameters.LIGHT_SOURCE_DISTANCE, Parameters.LIGHT_SOURCE_ANGLE_X, Parameters.LIGHT_SOURCE_ANGLE_Y,
    "moveAndScale",
    "moveAndScaleShape",
    "modelRotation"
)) {
    init {
        // Every binding targets "this" because the factory registers no extra refs.
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // "model_scale" is scaled under both ModelRotation and ScaleAndPanShape, so both modes
        // change one value.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        // The pan gets true and "view_scale", the same argument the Window scaling drives.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("modelRotation")
    }

    // Returns a copy posed at rotation 0.1/-0.4, view_scale 2.1 and intensity 20.
    override fun getPreviewFilter(): Filter {
        val filter = filter.copy()
        filter.setArg("rotation_x", 0.1f)
        filter.setArg("rotation_y", -0.4f)
        filter.setArg("view_scale", 2.1f)
        filter.setArg("intensity", 20f)
        return filter
    }
}
