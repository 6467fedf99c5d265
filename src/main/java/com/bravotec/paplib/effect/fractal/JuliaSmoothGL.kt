/*
 * Builds "Julia C" on the MandelbrotSmoothGL filter with the same numeric arguments as Julia A,
 * then sets its color1 argument before returning it. Beyond the Julia A bindings it also binds
 * color, matching the two color parameters it lists. Gestures are routed the same way: Window and
 * ScaleAndPanShape share a 4D translation over model_* and offset_*, and Offset moves tex_*.
 */
package com.bravotec.paplib.effect.fractal

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.delegation.Delegation4DTranslation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class JuliaSmoothGL(model: Model) :
    DynamicEffectType(
        "Julia C",
        {
            val f1 = com.bravotec.paplib.filter.fractal.MandelbrotSmoothGL.create(model.preFilter, 20, 50, 2.0f, -0.8f, 0.156f, 2.0f, 0f, 100.0f)

            /**
             * Color.BLACK is the opaque black ARGB int 0xFF000000.
             */
            f1.setArg("color1", Color.BLACK)

            f1
        },
        Parameters.COUNT_1_10000, Parameters.POWER, Parameters.JULIANESS, Parameters.OFFSET1D,
        Parameters.COLOR1A_PRO, Parameters.COLOR2A_PRO, Parameters.MODEL_ANGLE,
        Parameters.PERSPECTIVE, Parameters.ASPECT_RATIO, "moveAndScale", "moveAndScaleShape", "offset") {

    init {

        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "transition", "this")
        applySetRefAction(model, "offset", "this")

        applySetRefAction(model, "power", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "count", "this")


        addTranslation(FragmentMain.DelegationMode.Window,
            Delegation4DTranslation("model_x", "model_y",
                "offset_x", "offset_y", true, "model_scale", "model_angle", "transition",
                Math.PI.toFloat() / 200f, 0f))

        // Differs from the Window registration only in its last argument, π/2 (about 1.571)
        // instead of 0; both pass π/200 (about 0.0157) just before it.
        addTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
            Delegation4DTranslation("model_x", "model_y",
                "offset_x", "offset_y", true, "model_scale", "model_angle", "transition",
                Math.PI.toFloat() / 200f, Math.PI.toFloat() / 2))

        addTranslation(FragmentMain.DelegationMode.Offset,
            "tex_x", "tex_y", true, "tex_scale")

        // Each mode gets a scaling on the same scale key its translation uses.
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("tex_scale"), true)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        addChecked("moveAndScale")

   }
}
