/*
 * Registers the MultiWhirlGL filter under the display name "Turbulence". The filter is created
 * from model.preFilter with six starting floats. Seven refs are bound (phase, variability,
 * regularity, intensity, balance, radius and perturbation), then window translation and scaling
 * are added, both given the "model_scale" key.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class MultiWhirlGL (model: Model) : DynamicEffectType("Turbulence", {
        com.bravotec.paplib.filter.distort.MultiWhirlGL.create(model.preFilter,
                50f, 50f, 4f, 0f, 100f, 100f)
},
        Utils.INTENSITY_RELATIVE, Utils.BALANCE, Utils.MODEL_ANGLE, Utils.REGULARITY, Utils.RADIUS_VARIABILITY, Utils.PERTURBATION, "moveAndScale" ) {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "intensity", "this")
        // Balance is bound here and pairs with the Utils.BALANCE entry in the constructor list.
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")
        // Translation receives "model_scale", the same key that addScaling registers on the next
        // line.
        add2xTranslation(DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
