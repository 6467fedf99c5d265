/*
 * Registers the Flower distortion. Its create call takes one more float than the Bump filter.
 * Count, phase, intensity, regularity and dampening are bound to the model before window
 * translation and scaling are added under "moveAndScale".
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class FlowerGL (model: Model) : DynamicEffectType("Flower", {
        com.bravotec.paplib.filter.distort.FlowerGL.create(model.preFilter, 0f, 0f, 0.75f, 20f, 20f, 50f)
},
        Utils.INTENSITY_RELATIVE, Utils.DAMPENING_RELATIVE, Utils.COUNT_1_10000, Utils.REGULARITY,
        Utils.MODEL_ANGLE_NAMED_ANGLE, "moveAndScale" ) {
    init {
        // Count is bound first, matching the Utils.COUNT_1_10000 entry in the constructor list.
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "dampening", "this")
        add2xTranslation(DelegationMode.Window, "model_x", "model_y")
        addScaling(DelegationMode.Window, arrayOf("model_scale"))
        addChecked("moveAndScale")
        setPro()
    }
}
