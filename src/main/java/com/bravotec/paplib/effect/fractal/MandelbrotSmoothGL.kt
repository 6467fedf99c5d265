/*
 * Registers the effect shown as "Mandelbrot C". It follows the same pattern as the Mandelbrot A
 * type: a named base DynamicEffectType, a lazily called filter factory, parameter entries,
 * model-key bindings, and per-mode translations and scalings. It differs in the filter it builds,
 * in two extra colour entries and in one extra binding.
 */
package com.bravotec.paplib.effect.fractal

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.delegation.Delegation4DTranslation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MandelbrotSmoothGL : DynamicEffectType {
    constructor(model: Model): super(
        "Mandelbrot C",
        {
            // The model is captured by the lambda, and preFilter is read on each call rather than
            // once at construction. Every call therefore builds a separate filter over the current
            // pre-filter.
            com.bravotec.paplib.filter.fractal.MandelbrotSmoothGL.create(model.preFilter, 20, 20, 2.0f, -0.25f, 0.0f, 2.0f, 0.0f, 0.0f)
        },
        arrayOf(
            Parameters.COUNT_1_10000,
            Parameters.POWER,
            Parameters.JULIANESS,
            Parameters.OFFSET1D,
            Parameters.COLOR1A_PRO,
            Parameters.COLOR2A_PRO,
            Parameters.MODEL_ANGLE,
            Parameters.PERSPECTIVE,
            Parameters.ASPECT_RATIO,
            "moveAndScale",
            "moveAndScaleShape",
            "offset"
        )
    ) {
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "transition", "this")
        applySetRefAction(model, "offset", "this")
        applySetRefAction(model, "power", "this")
        applySetRefAction(model, "phase", "this")
        // The "color" binding is the one key not bound by the Mandelbrot A constructor. The
        // parameter array likewise adds COLOR1A_PRO and COLOR2A_PRO.
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "count", "this")
        // Window and ScaleAndPanShape share every Delegation4DTranslation key and differ only in
        // the final argument: 0.0f here and Math.PI / 2 on the next registration.
        addTranslation(
            FragmentMain.DelegationMode.Window,
            Delegation4DTranslation("model_x", "model_y", "offset_x", "offset_y", true, "model_scale", "model_angle", "transition", 0.015707964f, 0.0f)
        )
        addTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, Delegation4DTranslation("model_x", "model_y", "offset_x", "offset_y", true, "model_scale", "model_angle", "transition", 0.015707964f, Math.PI.toFloat() / 2))
        // Offset mode uses tex_x, tex_y and tex_scale. Its scaling two lines below uses the same
        // tex_scale key, just as Window and ScaleAndPanShape both scale model_scale.
        addTranslation(FragmentMain.DelegationMode.Offset, "tex_x", "tex_y", true, "tex_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("tex_scale"), true)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
