/*
 * Defines the RGB Spike effect over the RGBWaveOffsetGL glitch filter. It wires the same three
 * per-channel handlers as RGB Offset, with keys x1 through scale3, but binds only "phase" through
 * a ref.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanBlue
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanGreen
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanRed
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE

class RGBWaveOffsetGL(model: Model) : DynamicEffectType(
    "RGB Spike",
    {
        /**
         * Fully qualified because this class and the filter share a name. Ten starting values are
         * passed, in three rows of three and a final 0.1f.
         */
        com.bravotec.paplib.filter.glitch.RGBWaveOffsetGL.create(
            model.preFilter,
            .0f, .0f, .1f,
            .1f, .0f, .0f,
            .1f, .0f, .0f,
            0.1f
        )
    },
    MODEL_ANGLE_NAMED_ANGLE, "moveAndScaleRed", "moveAndScaleGreen", "moveAndScaleBlue"
) {
    init {
        this.applySetRefAction(model, "phase", "this")
        add2xTranslationAndScaling(ScaleAndPanRed, "x1", "y1", "scale1", false, false)
        add2xTranslationAndScaling(ScaleAndPanGreen, "x2", "y2", "scale2", false, false)
        add2xTranslationAndScaling(ScaleAndPanBlue, "x3", "y3", "scale3", false, false)
        // Red is the checked mode, and unlike RGB Offset it is marked Pro.
        addChecked("moveAndScaleRed")
            .setPro()
    }
}
