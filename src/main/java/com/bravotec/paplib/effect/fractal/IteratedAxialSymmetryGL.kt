/*
 * Wraps the iterated axial symmetry filter, created with 0 and π/4 (about 0.785) as its two float
 * arguments, and binds seven model parameters to it. Gestures are split by mode: ScaleAndPanShape
 * moves and scales through the model_* keys, Window through the tex_* keys, and both pass
 * view_angle. The init block runs after the superclass constructor, so every binding attaches to
 * an already-built effect.
 */
package com.bravotec.paplib.effect.fractal

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * Iterated Axial Symmetry
 */
class IteratedAxialSymmetryGL(model: Model) :
    DynamicEffectType(
        "Axial Iterated",
        {
            com.bravotec.paplib.filter.fractal.IteratedAxialSymmetryGL.create(model.preFilter, 0f, Math.PI.toFloat() / 4f)
        },
        Parameters.COUNT_1_100, Parameters.MODEL_ANGLE_NAMED_ANGLE, Parameters.VIEW_ANGLE,
        Parameters.THICKNESS, Parameters.COLOR1A, Parameters.PERSPECTIVE, Parameters.ASPECT_RATIO,
        "moveAndScale", "moveAndScaleShape"
    ) {

    init {
        applySetRefAction(model, "perspective", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "thickness", "this")

        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")

        // The fourth argument is false here but true for the tex_* pair below; otherwise the two
        // registrations differ only in mode and keys.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
            "model_x", "model_y", false, "model_scale", "view_angle")

        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape,
            arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Window,
            "tex_x", "tex_y", true, "tex_scale", "view_angle")

        addScaling(FragmentMain.DelegationMode.Window,
            arrayOf("tex_scale"), true)

        addChecked("moveAndScale")
        setPro()
    }
}
