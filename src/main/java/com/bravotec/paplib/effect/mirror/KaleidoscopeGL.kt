/*
 * The plain Kaleidoscope effect's factory hands the preFilter and 6f to the kaleidoscope filter's
 * create. Init binds six model keys and wires two gesture modes: Window (move, scale and rotate
 * the model) and ScaleAndPanShape (pan and scale the texture). Unlike the hyperbolic effects, it
 * registers no Offset mode and does not call setPro.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class KaleidoscopeGL(model: Model) : DynamicEffectType(
    "Kaleidoscope",
    {
        model.preFilter.let {
            // 6f is a fixed second argument to create, and the same value is passed by
            // KaleidoscopeWithLocusGL and both multi-kaleidoscope factories.
            com.bravotec.paplib.filter.mirror.KaleidoscopeGL.create(
                it,
                6f
            )
        }
    },
    Parameters.COUNT_1_1000,
    Parameters.TEX_ANGLE,
    Parameters.REGULARITY,
    Parameters.ROUNDEDNESS,
    Parameters.MODEL_ANGLE,
    Parameters.PERSPECTIVE, Parameters.ASPECT_RATIO, "moveAndScale", "moveAndScaleShape"
) {
    init {
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "roundedness", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "count", "this")
        addTranslation(
            FragmentMain.DelegationMode.Window,
            DelegationTranslationWithRotation(
                "model_x",
                "model_y",
                true,
                "model_scale",
                "model_angle"
            ).setTranslationMultipliers(2f, 2f)
        )
        // The shape gesture uses add2xTranslation with tex_scale but without the trailing 3f that
        // the hyperbolic effects pass to addXTranslation.
        add2xTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "tex_x",
            "tex_y",
            true,
            "tex_scale"
        )
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("tex_scale"), true)
        addChecked("moveAndScaleShape")
    }
}
