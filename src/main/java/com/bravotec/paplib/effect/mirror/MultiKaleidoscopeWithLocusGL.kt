/*
 * Builds the locus variant of Multi Kaleidoscope on LocusEffectType, which also takes the model
 * and FragmentMain. The factory matches MultiKaleidoscopeGL (create with 6f and 5f, then blend set
 * to 30f) but uses the locus filter class. Compared with MultiKaleidoscopeGL, this version drops
 * ASPECT_RATIO, adds LOCUS_MODE_WITH_CD and moveAndScaleLocus, binds perspective instead of
 * aspect_ratio, and skips setPro.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MultiKaleidoscopeWithLocusGL(model: Model, fragment: FragmentMain) : LocusEffectType(
    model,
    fragment,
    "Multi Kaleidoscope",
    {
        model.preFilter.let {
            // Fully qualified because the filter class has the same simple name as this effect
            // class.
            com.bravotec.paplib.filter.mirror.MultiKaleidoscopeWithLocusGL.create(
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
    Parameters.BLEND,
    Parameters.LOCUS_MODE_WITH_CD,
    "moveAndScale",
    "moveAndScaleShape",
    "moveAndScaleLocus"
) {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "blend", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "perspective", "this")
        // The Window and ScaleAndPanShape wiring below is identical to the non-locus
        // MultiKaleidoscopeGL.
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
    }
}
