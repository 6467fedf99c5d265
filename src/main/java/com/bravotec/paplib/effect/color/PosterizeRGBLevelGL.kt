/*
 * Builds the "Posterize" effect. A ColorAdjustGL stage over the pre-filter output feeds
 * PosterizeByRGBLevelsGL. Contrast, blur and saturation are routed to the adjust stage, and count
 * goes to the posterize filter.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.ColorAdjustGL
import com.bravotec.paplib.filter.color.PosterizeByRGBLevelsGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils as Utils

class PosterizeRGBLevelGL(model: Model) : DynamicEffectType("Posterize", {
        val adjust = ColorAdjustGL.create(model.preFilter, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 5.0f)
        /**
         * The numeric argument starts at 4.0; the count parameter uses the COUNT_1_1000 range.
         */
        PosterizeByRGBLevelsGL.create(adjust, 4.0f).apply {
            // This registration is what lets the three "adjust" bindings below find the
            // ColorAdjustGL node.
            addRef("adjust", adjust)
        }
    }, Utils.COUNT_1_1000, Utils.CONTRAST, Utils.SATURATION, Utils.BLUR) {
    init {
        applySetRefAction(model, "contrast", "adjust")
        applySetRefAction(model, "blur", "adjust")
        applySetRefAction(model, "saturation", "adjust")
        applySetRefAction(model, "count", "this")
    }
}
