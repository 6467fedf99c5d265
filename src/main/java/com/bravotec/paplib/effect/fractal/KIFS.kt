/*
 * Wraps the KIFS fractal filter and binds nine model parameters to it, including color and
 * thickness. Gestures are split three ways: Window pans and scales through view_*,
 * ScaleAndPanShape through model_*, and Offset through tex_*. Unlike the Julia and Mandelbrot
 * effects, the checked mode is "offset", and setPro() is called last.
 */
package com.bravotec.paplib.effect.fractal

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class KIFS(model: Model) :
    DynamicEffectType(
        "KIFS",
        {
            com.bravotec.paplib.filter.fractal.KIFS.create(model.preFilter, 5, 5, 1f, 0f, 0f, 2f, 0f)
        },
        Parameters.COUNT_1_10, Parameters.VIEW_ANGLE, Parameters.TEX_ANGLE, Parameters.THICKNESS,
        Parameters.ASPECT_RATIO, Parameters.COLOR1A,
        "moveAndScale", "moveAndScaleShape", "offset") {

    init {

        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "transition", "this")
        applySetRefAction(model, "offset", "this")

        applySetRefAction(model, "color", "this")

        applySetRefAction(model, "power", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "count", "this")

        applySetRefAction(model, "thickness", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")

        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        // This pair uses the short overloads, without the boolean and array forms used for view_*
        // and tex_*.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_scale")

        addTranslation(FragmentMain.DelegationMode.Offset, "tex_x", "tex_y", true, "tex_scale")
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("tex_scale"), true)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        addChecked("offset")

        setPro()
    }

}
