/*
 * Defines a plain color border. The lambda builds ExternalColoredBorderGL on model.preFilter with
 * Color.BLACK and 5.0f, and init binds aspect ratio, color and thickness to "this". Translation
 * and scaling are added without a delegation mode argument, and "moveAndScale" is the key passed
 * to addChecked.
 */
package com.bravotec.paplib.effect.border

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.border.ExternalColoredBorderGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class ExternalBorderedColor(model: Model) :
    DynamicEffectType(
        "Color border",
        { ExternalColoredBorderGL.create(model.preFilter, Color.BLACK, 5.0f) },
        arrayOf(
            Parameters.Utils.THICKNESS,
            Parameters.Utils.COLOR1A,
            Parameters.Utils.ASPECT_RATIO,
            "moveAndScale"
        )
    ) {

    init {
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "thickness", "this")
        add2xTranslation("tex_x", "tex_y", true, "tex_scale")
        addScaling(arrayOf("tex_scale"), true)
        addChecked("moveAndScale")
    }
}
