/*
 * Sets up the "Rock Salt" effect on an iterated rectangular-tiles filter built from the model's
 * pre-filter. Seven model keys, among them distortion, angle and sub_aspect_ratio, are bound to
 * that filter, and window-mode gestures are registered; unlike the cells and quicksilver effects,
 * its translation also names model_angle.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class IteratedRectTilesGL(model: Model, fragment: FragmentMain) : LocusEffectType(
    model,
    fragment,
    "Rock Salt",
    { com.bravotec.paplib.filter.glitch.IteratedRectTilesGL.create(model.preFilter, 7, 15f, 0f, 5f) },
    Parameters.INTENSITY,
    Parameters.COUNT_1_100,
    Parameters.MODEL_ANGLE_NAMED_ANGLE,
    Parameters.SUB_ASPECT_RATIO,
    Parameters.LOCUS_MODE_WITH_CD,
    "moveAndScale",
    "moveAndScaleLocus"
) {
    init{
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "pixelation", "this")
        applySetRefAction(model, "sub_aspect_ratio", "this")

        // model_angle is listed with model_scale here, matching the MODEL_ANGLE_NAMED_ANGLE entry
        // in the constructor's parameter list.
        add2xTranslation(
            FragmentMain.DelegationMode.Window, "model_x", "model_y", true,
            "model_scale", "model_angle"
        )
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
