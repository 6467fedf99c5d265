/*
 * Builds the "Ink" effect as a ColorAdjustGL stage feeding BWInkGL. The adjust stage is registered
 * as "adjust" so the blur parameter reaches it, while balance and hardness go to the ink filter.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.BWInkGL
import com.bravotec.paplib.filter.color.ColorAdjustGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils as Utils

class Ink(model:Model): DynamicEffectType("Ink",
        {
            /**
             * All adjustments start at zero except the last argument, 5.0; the blur parameter
             * later edits this node.
             */
            val blur = ColorAdjustGL.create(model.preFilter, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 5.0f)
            BWInkGL.create(blur, 0.0f, 100.0f).apply {
                addRef("adjust", blur)
            }
        }, Utils.BALANCE, Utils.HARDNESS, Utils.BLUR) {
    init {
        applySetRefAction(model, "blur", "adjust")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "hardness", "this")
    }
}
