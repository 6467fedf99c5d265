/*
 * Defines the locus version of "Hex Kaleidoscope". A lambda builds a HexKaleidoscopeWithLocusGL
 * filter on the model's pre-filter. Its parameters, including the locus mode and three
 * move-and-scale names, are passed as separate arguments. In init, four parameters are linked to
 * the model. Then model gestures are registered for Window and texture gestures for
 * ScaleAndPanShape, and moveAndScaleShape is passed to addChecked.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HexKaleidoscopeWithLocusGL(model: Model, fragment: FragmentMain) :
    LocusEffectType(model, fragment,
        "Hex Kaleidoscope",
        {
            /**
             * Passes the same 3f as the non-locus version; preFilter is read on each run.
             */
            com.bravotec.paplib.filter.mirror.HexKaleidoscopeWithLocusGL.create(model.preFilter, 3f)
        },
        Parameters.Utils.TEX_ANGLE,
        Parameters.Utils.MODEL_ANGLE, Parameters.Utils.PERSPECTIVE, Parameters.Utils.OFFSET1D, Parameters.Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus"
    )
{
    init {
        // Perspective is linked here and aspect_ratio is not, matching a parameter list without
        // ASPECT_RATIO.
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "perspective", "this")
        applySetRefAction(model, "offset", "this")
        // Window drags move model_x/model_y by twice the drag and carry model_angle; the as cast
        // throws ClassCastException if the returned object is not an EffectType.Delegation.
        addTranslation(FragmentMain.DelegationMode.Window,
            DelegationTranslationWithRotation("model_x", "model_y", true, "model_scale",
                "model_angle").setTranslationMultipliers(2f, 2f) as EffectType.Delegation)
        // 3f is forwarded unchanged alongside tex_scale.
        addXTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
            "tex_x", "tex_y", true, "tex_scale", 3f)
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"), true)
        addScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            arrayOf("tex_scale"), true)
        addChecked("moveAndScaleShape")
    }
}
