/*
 * Builds the locus variant of Kaleidoscope on LocusEffectType, which, unlike DynamicEffectType, is
 * also given the model and the FragmentMain. The factory and gesture wiring match KaleidoscopeGL,
 * with LOCUS_MODE_WITH_CD and the moveAndScaleLocus mode added. ASPECT_RATIO is not in the
 * parameter list, and perspective is bound where the plain version binds aspect_ratio.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class KaleidoscopeWithLocusGL(model: Model, fragment: FragmentMain) : LocusEffectType(
    model, fragment,
    "Kaleidoscope",
    {
        model.preFilter.let {
            // The locus filter class shares this effect's simple name, so it is fully qualified;
            // it gets the same 6f argument as the plain kaleidoscope.
            com.bravotec.paplib.filter.mirror.KaleidoscopeWithLocusGL.create(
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
    Parameters.PERSPECTIVE, Parameters.LOCUS_MODE_WITH_CD,
    "moveAndScale",
    "moveAndScaleShape",
    "moveAndScaleLocus"
) {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "roundedness", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "perspective", "this")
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
        // This init block wires only Window and ScaleAndPanShape; nothing here registers a
        // translation or scaling for moveAndScaleLocus.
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
