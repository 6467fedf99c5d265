/*
 * A 2D grid effect built on LocusEffectType, whose GridGL filter is created from model.preFilter
 * with two integer arguments. Init binds eight model properties, including separate count and
 * count2 entries. It then registers model_x, model_y and model_scale under ScaleAndPanShape and
 * passes moveAndScaleShape to addChecked.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.shapes.GridGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Grid(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
    name = "Grid 2D",
    filterFactory = {
        GridGL.create(
            model.preFilter, 24, -16711681
        )
    },
    *arrayOf(
        Parameters.COUNT_X_1_1000,
        Parameters.COUNT_Y_1_1000,
        Parameters.LENGTH,
        Parameters.THICKNESS,
        Parameters.GLOW,
        Parameters.SUB_ASPECT_RATIO,
        Parameters.COLOR1A,
        Parameters.BACKGROUND_COLOR,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScaleShape",
        "moveAndScaleLocus"
    )) {

    init {
        applySetRefAction(model, "count", "this")
        // Bound separately from count, in the same order as COUNT_X_1_1000 and COUNT_Y_1_1000
        // appear in the parameter list.
        applySetRefAction(model, "count2", "this")
        applySetRefAction(model, "length", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "sub_aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        addChecked("moveAndScaleShape")
    }
}
