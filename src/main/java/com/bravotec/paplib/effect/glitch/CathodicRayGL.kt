/*
 * Sets up the Cathodic Ray effect as a dynamic effect, which, unlike the locus effects here, gets
 * no fragment and no locus descriptor. The filter lambda reads model.preFilter each time it runs.
 * Init binds intensity, balance and phase, delegates window pan and pinch to the model position
 * and scale, and calls setPro().
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

/**
 * Description of the cathodic ray effect
 *
 * @param model The model to edit for this effect
 */
class CathodicRayGL(model: Model) : DynamicEffectType(
        "Cathodic Ray",
        { com.bravotec.paplib.filter.glitch.CathodicRayGL.create(model.preFilter, 25.0f, 10.0f, 0.0f, 0.0f) },
        Utils.INTENSITY,
        Utils.BALANCE,
        "moveAndScale"
) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "phase", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, "model_scale", false)
        addChecked("moveAndScale")

        setPro()
    }
}
