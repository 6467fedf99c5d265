/*
 * Defines the "Metaballs 3D" effect around the perspective MetaballsGL filter, which the lambda
 * creates from model.preFilter with 0f, 0f, 1f and returns unchanged. Every applySetRefAction call
 * in init targets "this", because this effect registers no extra reference. Unlike the mesh
 * effects, init pre-checks "moveAndScaleShape", so shape pan and zoom is the starting mode.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MetaballsGL(model: Model) : DynamicEffectType("Metaballs 3D",
        {
            /**
             * The fully qualified name is needed because this effect class has the same simple
             * name as the filter class.
             */
            com.bravotec.paplib.filter.perspective.MetaballsGL.create(model.preFilter, 0f,0f,1f)
        }, arrayOf(
    Parameters.INTENSITY,
    Parameters.REFLECTIVITY,
    Parameters.COUNT_1_32,
    Parameters.REGULARITY,
    Parameters.RANDOMSEED,
    Parameters.THICKNESS,
    Parameters.BACKGROUND_MODE,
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
        // Passes false and "model_scale", the same scale name that the addScaling call below
        // adjusts for this mode.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", false, "model_scale")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("moveAndScaleShape")
        setPro()
    }

    // Unlike the mesh previews, this one leaves intensity alone and sets only rotation 0.1/-0.4
    // and view_scale 2.1 on the copy.
    override fun getPreviewFilter(): Filter {
        val f = filter.copy()
        f.setArg("rotation_x", 0.1f)
        f.setArg("rotation_y", -0.4f)
        f.setArg("view_scale", 2.1f)
        return f
    }
}
