/*
 * Defines the Calibration effect, whose filter is a TargetLineGL created from the model's
 * preFilter with two integer arguments. Init binds the listed setting keys to that filter.
 * Translation and scaling go through ScaleAndPanShape delegation instead of window mode, and
 * unlike most effects here, setPro is not called.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.shapes.TargetLineGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class TargetLine(model: Model, fragment: FragmentMain) :
    LocusEffectType(model, fragment, "Calibration", {
        TargetLineGL.create(model.preFilter, 5, -1)
    },
        Parameters.Utils.COUNT_1_32,
        Parameters.Utils.THICKNESS,
        Parameters.Utils.GLOW,
        Parameters.Utils.RANDOMSEED,
        Parameters.Utils.COLOR1A_PRO,
        Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE,
        Parameters.Utils.LOCUS_MODE_WITH_CD,
        "moveAndScaleShape",
        "moveAndScaleLocus"
    ) {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        // No final flag is passed, so the base method's default for that argument applies.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        addChecked("moveAndScaleShape")
    }
}
