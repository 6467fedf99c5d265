/*
 * Builds a contour effect from two filters: a blur of the model's preFilter, and a contour filter
 * that takes both as inputs and keeps the blur under the reference name adjust. Init binds count,
 * color and thickness to the contour filter and sends the blur key to the adjust reference.
 */
package com.bravotec.paplib.effect.structural

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Contour(model: Model, fragment: FragmentMain) :
    LocusEffectType(model, fragment, "Contour", {
        /**
         * The blur has to exist before create, because the contour filter takes it as an input.
         */
        val blur = DynamicEffectType.makeBlur(model, model.preFilter, 5.0f)
        val simple = com.bravotec.paplib.filter.structural.Contour.create(
            model.preFilter,
            blur,
            10,
            Color.WHITE,
            Color.BLACK
        )
        simple.addRef("adjust", blur)
        simple
    },
        Parameters.Utils.COUNT_1_100,
        Parameters.Utils.SMOOTHING,
        Parameters.Utils.THICKNESS,
        Parameters.Utils.LOCUS_MODE_WITH_CD,
        Parameters.Utils.COLOR1A_PRO,
        Parameters.Utils.COLOR2A_PRO,
        "moveAndScaleLocus"
    ) {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "blur", "adjust")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "thickness", "this")
        addChecked("moveAndScaleLocus")
        setPro()
    }
}
