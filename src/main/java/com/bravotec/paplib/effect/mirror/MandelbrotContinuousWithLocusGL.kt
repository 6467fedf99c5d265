/*
 * The Quadratic locus effect wraps the preFilter in the fractal-package
 * MandelbrotContinuousWithLocusGL filter, created with 2 and 5f, and presets view_x to -0.1f
 * before returning it. Init binds six keys and routes both Window and ScaleAndPanShape gestures
 * through Delegation4DTranslation over the model and offset coordinates. Offset gestures are sent
 * to the texture coordinates instead.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.effect.delegation.Delegation4DTranslation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MandelbrotContinuousWithLocusGL(model: Model, fragment: FragmentMain) : LocusEffectType(
    model,
    fragment,
    "Quadratic",
    {
        model.preFilter.let {
            val filter =
                com.bravotec.paplib.filter.fractal.MandelbrotContinuousWithLocusGL.create(it, 2, 5f)
            // setArg runs inside let before the filter is returned, so every filter the factory
            // yields already has view_x at -0.1f. The last expression, filter, is the lambda's
            // result.
            filter.setArg("view_x", -0.1f)
            filter
        }
    },
    Parameters.INTENSITY_RELATIVE,
    Parameters.JULIANESS,
    Parameters.MODEL_ANGLE,
    Parameters.PERSPECTIVE,
    Parameters.ASPECT_RATIO,
    Parameters.LOCUS_MODE_WITH_CD,
    "moveAndScale",
    "offset",
    "moveAndScaleLocus"
) {
    init {
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "power", "this")
        applySetRefAction(model, "transition", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "count", "this")
        addTranslation(
            FragmentMain.DelegationMode.Window,
            Delegation4DTranslation(
                "model_x",
                "model_y",
                "offset_x",
                "offset_y",
                true,
                "model_scale",
                "model_angle",
                "transition",
                0.015707964f,
                0f
            ).setTranslationMultipliers(2f, 2f)
        )
        // Every argument matches the Window delegation except the last, which is 1.5707964f
        // instead of 0f. Both modes therefore move model_x, model_y, offset_x, offset_y,
        // model_scale, model_angle and transition.
        addTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            Delegation4DTranslation(
                "model_x",
                "model_y",
                "offset_x",
                "offset_y",
                true,
                "model_scale",
                "model_angle",
                "transition",
                0.015707964f,
                1.5707964f
            ).setTranslationMultipliers(2f, 2f)
        )
        // Here the Offset mode drags tex_x and tex_y with tex_scale, where the hyperbolic effects
        // use Offset for offset_x and offset_y.
        addTranslation(
            FragmentMain.DelegationMode.Offset,
            "tex_x",
            "tex_y",
            true,
            "tex_scale"
        )
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("tex_scale"), true)
        // ScaleAndPanShape scales model_scale, the same key as Window, while Offset scales
        // tex_scale.
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        addChecked("offset")
    }
}
