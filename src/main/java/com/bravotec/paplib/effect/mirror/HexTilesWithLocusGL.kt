/*
 * Defines the locus version of "Hex Tiles". A lambda builds a HexTilesWithLocusGL filter on the
 * model's pre-filter. Its parameters, including the locus mode, moveAndScale and
 * moveAndScaleLocus, are passed as separate arguments. In init, seven filter arguments are linked
 * to the model. Then Window gestures for model position, angle and scale are registered, and
 * moveAndScale is passed to addChecked.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HexTilesWithLocusGL(model: Model, fragment: FragmentMain) :
    LocusEffectType(model, fragment, "Hex Tiles",
        {
            /**
             * Same three 10f arguments as the non-locus version; preFilter is read whenever the
             * lambda runs.
             */
            com.bravotec.paplib.filter.mirror.HexTilesWithLocusGL.create(model.preFilter, 10f, 10f, 10f)
        },
        Parameters.Utils.INTENSITY, Parameters.Utils.DISTORTION, Parameters.Utils.PIXELATION, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, Parameters.Utils.VIEW_ANGLE, Parameters.Utils.PERSPECTIVE, Parameters.Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus"
    )
{
    init {
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "pixelation", "this")
        // sub_aspect_ratio is linked although no aspect-ratio parameter is listed.
        applySetRefAction(model, "sub_aspect_ratio", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        // Perspective is linked here, unlike in the non-locus version.
        applySetRefAction(model, "perspective", "this")
        // Window is the only delegation mode with gestures, and moveAndScaleShape is not among the
        // parameters.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"), true
        )
        addChecked("moveAndScale")
    }
}
