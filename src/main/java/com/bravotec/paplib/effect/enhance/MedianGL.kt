/*
 * Registers the Median effect: a median filter over the model's preFilter, created with an
 * intensity of 5. Its intensity and dampening controls bind directly to the filter.
 */
package com.bravotec.paplib.effect.enhance

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils

class MedianGL(model: Model) : DynamicEffectType("Median", {
    com.bravotec.paplib.filter.color.MedianGL.createWithIntensity(model.preFilter, 5.0f)
}, arrayOf(
    Utils.INTENSITY, Utils.DAMPENING)) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
    }

}
