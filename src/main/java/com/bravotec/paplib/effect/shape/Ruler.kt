/*
 * The Ruler effect is a LocusEffectType whose RulerGL filter is built from model.preFilter and one
 * colour int. Init binds mode, count, length, thickness, glow, color and phase. It then registers
 * model_x, model_y and model_scale under ScaleAndPanShape and passes moveAndScaleShape to
 * addChecked.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.shapes.RulerGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Ruler(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
    name = "Ruler",
    filterFactory = { RulerGL.create(model.preFilter, -16711936) },
    *arrayOf(
        Parameters.MODE_0_35,
        Parameters.COUNT_1_1000,
        Parameters.LENGTH,
        Parameters.THICKNESS,
        Parameters.GLOW,
        Parameters.COLOR1A,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScaleShape",
        "moveAndScaleLocus"
    )) {

    init {
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "length", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        // Matches the moveAndScaleShape entry; moveAndScaleLocus is listed but is not passed here.
        addChecked("moveAndScaleShape")
    }
}
