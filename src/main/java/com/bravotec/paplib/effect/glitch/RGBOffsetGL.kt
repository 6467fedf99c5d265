/*
 * Defines the RGB Offset effect: an RGBOffsetGL colour filter over the pre-filter. It has one move
 * and scale handler for each of the red, green and blue modes, each writing its own numbered x, y
 * and scale keys. Only vignetting is bound through a ref.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanBlue
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanGreen
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanRed
import com.bravotec.paplib.ui.Parameters.Utils.VIGNETTING

class RGBOffsetGL(model: Model) : DynamicEffectType(
    "RGB Offset",
    {
        /**
         * Ten starting values are passed, laid out as three rows of three and a final 1f.
         */
        com.bravotec.paplib.filter.color.RGBOffsetGL.create(
            model.preFilter,
            .0f, -.015f, .01f,
            1f, .01f, -.01f,
            1f, .01f, .01f,
            1f
        )
    },
    VIGNETTING, "moveAndScaleRed", "moveAndScaleGreen", "moveAndScaleBlue"
) {
    init {
        this.applySetRefAction(model, "vignetting", "this")
        add2xTranslationAndScaling(ScaleAndPanRed, "x1", "y1", "scale1", false, false)
        add2xTranslationAndScaling(ScaleAndPanGreen, "x2", "y2", "scale2", false, false)
        add2xTranslationAndScaling(ScaleAndPanBlue, "x3", "y3", "scale3", false, false)
        // Only the red mode is checked.
        addChecked("moveAndScaleRed")
    }
}
