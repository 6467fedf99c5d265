/*
 * Builds "Mandelbrot B" on the MandelbrotContinuousGL filter with -0.25 and 0 where Julia B passes
 * -0.8 and 0.156, and 0 rather than 100 as the last argument. Everything else matches Julia B,
 * from the seven parameter bindings to the three gesture routes, except that setPro() is called at
 * the end. Window and ScaleAndPanShape share a 4D translation over model_x, model_y, offset_x and
 * offset_y, tied to model_scale, model_angle and transition, while Offset moves the texture via
 * tex_*.
 */
package com.bravotec.paplib.effect.fractal

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.delegation.Delegation4DTranslation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

/**
 * Mandelbrot Fractal
 */
class MandelbrotContinuousGL(model: Model) :
    DynamicEffectType(
        "Mandelbrot B",
        {
            com.bravotec.paplib.filter.fractal.MandelbrotContinuousGL.create(model.preFilter, 20, 2.0f, -0.25f, 0f,  2.0f, 0.0f)
        },
        Parameters.COUNT_1_10000, Parameters.INTENSITY_RELATIVE, Parameters.POWER, Parameters.JULIANESS, Parameters.MODEL_ANGLE,
        Parameters.PERSPECTIVE, Parameters.ASPECT_RATIO, "moveAndScale", "moveAndScaleShape", "offset") {

    init {

        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "transition", "this")
        applySetRefAction(model, "offset", "this")

        applySetRefAction(model, "power", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "count", "this")


        addTranslation(FragmentMain.DelegationMode.Window, Delegation4DTranslation("model_x", "model_y",
            "offset_x", "offset_y", true, "model_scale", "model_angle", "transition",
            Math.PI.toFloat() / 200f, 0f))

        // Differs from the Window registration only in its last argument, π/2 (about 1.571) versus
        // 0; both pass π/200 (about 0.0157) just before it.
        addTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, Delegation4DTranslation("model_x", "model_y",
            "offset_x", "offset_y", true, "model_scale", "model_angle", "transition",
            Math.PI.toFloat() / 200f, Math.PI.toFloat() / 2))

        addTranslation(FragmentMain.DelegationMode.Offset,
            "tex_x", "tex_y", true, "tex_scale")

        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("tex_scale"), true)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        addChecked("moveAndScale")

        setPro()
    }

}
