/*
 * The Multi Kaleidoscope effect's factory calls the filter's create with the preFilter, 6f and 5f,
 * then uses also to set blend to 30f. Init binds seven keys, among them random and blend. It wires
 * Window and ScaleAndPanShape gestures exactly as KaleidoscopeGL does, then calls setPro, which
 * KaleidoscopeGL does not.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MultiKaleidoscopeGL(model: Model) : DynamicEffectType(
    "Multi Kaleidoscope",
    {
        model.preFilter.let {
            com.bravotec.paplib.filter.mirror.MultiKaleidoscopeGL.create(
                it,
                6f,
                5f
            ).also { f -> f.setArg("blend", 30f) }
        }
    },
    Parameters.COUNT_1_10000,
    Parameters.TEX_ANGLE,
    Parameters.VARIABILITY,
    Parameters.RANDOMSEED,
    Parameters.MODEL_ANGLE,
    Parameters.PERSPECTIVE,
    Parameters.ASPECT_RATIO,
    Parameters.BLEND,
    "moveAndScale",
    "moveAndScaleShape"
) {
    init {
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "blend", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        // count is bound last here, while the locus variant binds it first and appends perspective
        // instead of aspect_ratio.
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
        setPro()
    }
}
