/*
 * Builds an effect titled "Metaballs 3D" around the perspective MetaballsLightGL filter. The
 * lambda creates that filter from model.preFilter and returns it unchanged. The init block binds
 * all eleven listed argument names to "this" and attaches translation and scaling to rotation,
 * shape and window modes. It also pre-checks "moveAndScaleShape". getPreviewFilter tilts and zooms
 * a copy of the filter for the thumbnail.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MetaballsLightGL(model: Model) : DynamicEffectType("Metaballs 3D",
        {
            /**
             * The package prefix tells this filter apart from the effect class, which has the same
             * simple name.
             */
            com.bravotec.paplib.filter.perspective.MetaballsLightGL.create(model.preFilter, 0f,0f,1f)
        }, arrayOf(
    Parameters.INTENSITY,
    Parameters.REFLECTIVITY,
    Parameters.REGULARITY,
    Parameters.RANDOMSEED,
    Parameters.THICKNESS,
    Parameters.VIEW_ANGLE,
    Parameters.ASPECT_RATIO,
    Parameters.OBJECT_COLOR,
    Parameters.GLOW_COLOR,
    Parameters.BACKGROUND_COLOR,
    "moveAndScale", "moveAndScaleShape", "modelRotation")) {

    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        // Shape pan here carries "model_scale", and ModelRotation scales that same name, so both
        // modes share one zoom value.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", false, "model_scale")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        // "moveAndScaleShape" matches one of the mode names in the parameter array above.
        addChecked("moveAndScaleShape")
        setPro()
    }

    override fun getPreviewFilter(): Filter {
        val f = filter.copy()
        f.setArg("rotation_x", 0.1f)
        f.setArg("rotation_y", -0.4f)
        f.setArg("view_scale", 2.1f)
        return f
    }
}
