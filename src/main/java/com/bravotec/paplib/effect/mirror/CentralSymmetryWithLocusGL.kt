/*
 * Defines the locus version of "Point Symmetry". A lambda builds a CentralSymmetryWithLocusGL
 * filter on the model's pre-filter. Its parameters (angle, thickness, color, locus mode and three
 * move-and-scale names) are passed as separate arguments. In init, four parameters are linked to
 * the model. Then Window gestures for model position, rotation and scale and ScaleAndPanShape
 * gestures for texture position and scale are registered.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class CentralSymmetryWithLocusGL(model: Model, fragment: FragmentMain) :
    LocusEffectType(model, fragment,"Point Symmetry",
        {
            /**
             * The second argument is 1f, where the non-locus version passes 0f; the third is π/4,
             * about 0.785f.
             */
            com.bravotec.paplib.filter.mirror.CentralSymmetryWithLocusGL.create(model.preFilter, 1f, (Math.PI / 4.0).toFloat())
        },
        Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, Parameters.Utils.THICKNESS, Parameters.Utils.COLOR1A, Parameters.Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleShape", "moveAndScaleLocus"
    )
{
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "angle", "this")
        // Window drags move model_x/model_y with multipliers of 2 and carry model_angle; the as
        // cast throws ClassCastException if the returned object is not an EffectType.Delegation.
        addTranslation(
            FragmentMain.DelegationMode.Window,
            DelegationTranslationWithRotation(
                "model_x", "model_y", true, "model_scale",
                "model_angle"
            )
                .setTranslationMultipliers(2f, 2f) as EffectType.Delegation
        )
        // This texture translation passes no angle name, unlike the model translation above.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "tex_x", "tex_y", true, "tex_scale")
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"), true
        )
        addScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            arrayOf("tex_scale"), true
        )
        // The checked name is moveAndScaleShape.
        addChecked("moveAndScaleShape")
    }
}
