/*
 * Registers the Spike effect, which is built from the glitch package's RGB wave offset filter
 * rather than a distort filter. The init block binds phase and power to it and adds one combined
 * shape translation and scaling gesture.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.glitch.RGBWaveOffsetGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class SineSpike(model: Model) : DynamicEffectType("Spike", {
    RGBWaveOffsetGL.create(model.preFilter, 2, 0f, 0f, 0.4f, 0.1f, 0f, 0f, 0.1f, 0f, 0f, 0.1f)
}, arrayOf(
    Utils.MODEL_ANGLE_NAMED_ANGLE,
    Utils.POWER_RELATIVE,
    "moveAndScaleShape")) {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "power", "this")
        // The shape gesture writes the keys x1, y1 and scale1, and both trailing flags are passed
        // as false.
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x1", "y1", "scale1",
            false, false)
        addChecked("moveAndScaleShape")
        setPro()
    }
}
