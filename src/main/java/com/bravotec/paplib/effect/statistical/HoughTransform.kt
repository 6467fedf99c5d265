/*
 * Wraps the statistical Hough Transform filter, built from the preFilter, as a pro-only
 * DynamicEffectType with one aspect ratio parameter bound to it.
 */
package com.bravotec.paplib.effect.statistical

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters

class HoughTransform(model: Model) : DynamicEffectType("Hough Transform", {
    com.bravotec.paplib.filter.statistical.HoughTransform.create(model.preFilter)
}, arrayOf(Parameters.Utils.ASPECT_RATIO)) {
    init {
        applySetRefAction(model, "aspect_ratio", "this")
        setPro()
    }
}
