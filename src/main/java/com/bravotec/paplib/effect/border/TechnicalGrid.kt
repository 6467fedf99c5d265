/*
 * Defines the title block effect, whose lambda builds TechnicalGridGL from model.preFilter alone,
 * with no color or size arguments. Init binds separation, count, thickness and color to "this". It
 * uses only the ScaleAndPanShape delegation mode, with "moveAndScaleShape" as the checked key.
 */
package com.bravotec.paplib.effect.border

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.border.TechnicalGridGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class TechnicalGrid(model: Model) :
    DynamicEffectType(
        "Title Block",
        { TechnicalGridGL.create(model.preFilter) },
        arrayOf(
            Parameters.Utils.SEPARATION,
            Parameters.Utils.COUNT_1_10,
            Parameters.Utils.THICKNESS,
            Parameters.Utils.COLOR1A_PRO,
            Parameters.Utils.BACKGROUND_COLOR,
            "moveAndScaleShape"
        )
    ) {

    init {
        applySetRefAction(model, "separation", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")

        add2xTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "model_x", "model_y"
        )
        // The translation above gets only model_x and model_y and no scale key, and this scaling
        // passes false where the border effects pass true.
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        addChecked("moveAndScaleShape")
    }
}
