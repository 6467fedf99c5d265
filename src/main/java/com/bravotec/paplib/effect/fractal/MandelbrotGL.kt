/*
 * Registers the effect shown as "Mandelbrot A". The base DynamicEffectType receives a display
 * name, a factory lambda that builds the fractal filter on the model's pre-filter, and the list of
 * parameter entries. The constructor body then binds model keys with applySetRefAction and
 * registers translations and scalings for three delegation modes.
 */
package com.bravotec.paplib.effect.fractal

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.delegation.Delegation4DTranslation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MandelbrotGL : DynamicEffectType {
    constructor(model: Model): super(
        "Mandelbrot A",
        {
            // The lambda reads model.preFilter when it is invoked, not when this object is built,
            // so each call creates a new filter over whatever pre-filter the model holds at that
            // moment.
            com.bravotec.paplib.filter.fractal.MandelbrotGL.create(model.preFilter, 20, 20, 2.0f, -0.25f, 0.0f, 2.0f, 0.0f, 0.0f)
        },
        arrayOf(
            Parameters.COUNT_1_10000,
            Parameters.POWER,
            Parameters.JULIANESS,
            Parameters.OFFSET1D,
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
        applySetRefAction(model, "count", "this")
        // The Window and ScaleAndPanShape registrations pass the same Delegation4DTranslation keys
        // and differ only in the last argument: 0.0f here and Math.PI / 2 on the next one.
        addTranslation(
            FragmentMain.DelegationMode.Window,
            Delegation4DTranslation("model_x", "model_y", "offset_x", "offset_y", true, "model_scale", "model_angle", "transition", 0.015707964f, 0.0f)
        )
        addTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, Delegation4DTranslation("model_x", "model_y", "offset_x", "offset_y", true, "model_scale", "model_angle", "transition", 0.015707964f, Math.PI.toFloat() / 2))
        // Offset mode moves tex_x and tex_y and uses tex_scale, none of which the other two modes
        // use.
        addTranslation(FragmentMain.DelegationMode.Offset, "tex_x", "tex_y", true, "tex_scale")
        // Each mode's scaling key matches the scale key given to that mode's translation:
        // model_scale for Window and ScaleAndPanShape, and tex_scale for Offset.
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("tex_scale"), true)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
