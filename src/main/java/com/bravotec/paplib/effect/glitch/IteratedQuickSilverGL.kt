/*
 * Sets up the "Gallium" effect around an iterated quicksilver filter built from the model's
 * pre-filter. Count, phase, source and intensity are bound to that filter, and window-mode
 * translation and scaling are registered over model_x, model_y and model_scale.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.glitch.IteratedQuicksilverGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class IteratedQuickSilverGL(model: Model, fragment: FragmentMain) : LocusEffectType(
    model,
    fragment,
    "Gallium",
    { IteratedQuicksilverGL.create(model.preFilter, 15.0f) },
    Parameters.INTENSITY,
    Parameters.COUNT_1_100,
    Parameters.DISPLACEMENT_FIELD,
    Parameters.ANGLE,
    Parameters.LOCUS_MODE_WITH_CD,
    "moveAndScaleLocus",
    "moveAndScale"
) {

    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")

        // model_scale is passed to the translation as well as to the scaling, so both gestures
        // name the same model key.
        add2xTranslation(
            FragmentMain.DelegationMode.Window, "model_x", "model_y", true,
            "model_scale"
        )
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
