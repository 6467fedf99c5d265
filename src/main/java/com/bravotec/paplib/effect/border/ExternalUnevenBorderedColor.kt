/*
 * Defines a color border with separate per-side values, built through
 * ExternalColoredBorderGL.createUneven on model.preFilter. Its parameters list left, right, top
 * and bottom one by one, yet init binds a single "border" name to "this" rather than one per side.
 * It then adds mode-less translation and scaling, checks "moveAndScale" and calls setPro.
 */
package com.bravotec.paplib.effect.border

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.border.ExternalColoredBorderGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class ExternalUnevenBorderedColor(model: Model) :
    DynamicEffectType(
        "Color uneven border",
        { ExternalColoredBorderGL.createUneven(model.preFilter, Color.BLACK, 10.0f, 10.0f, 0.0f, 0.0f) },
        arrayOf(
            Parameters.Utils.LEFT,
            Parameters.Utils.RIGHT,
            Parameters.Utils.TOP,
            Parameters.Utils.BOTTOM,
            Parameters.Utils.COLOR1A,
            Parameters.Utils.ASPECT_RATIO,
            "moveAndScale"
        )
    ) {

    init {
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "border", "this")
        add2xTranslation("tex_x", "tex_y", true, "tex_scale")
        addScaling(arrayOf("tex_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
