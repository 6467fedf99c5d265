/*
 * Registers the Whirl effect. Its intensity, balance and shadows controls each bind to the whirl
 * filter over the model's preFilter, and window-mode translation and scaling position it.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class WhirlGL(model: Model) : DynamicEffectType("Whirl", {
    com.bravotec.paplib.filter.distort.WhirlGL.create(
        model.preFilter, 0.0f, 0.0f, 0.75f, 10.0f, 0f)
}, arrayOf(
    Utils.INTENSITY_RELATIVE,
    Utils.BALANCE,
    Utils.SHADOWS,
    "moveAndScale"
)) {
    init {
        applySetRefAction(model, "intensity", "this")
        // Among the distort effects shown here, only this one binds balance.
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "shadows", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"))
        addChecked("moveAndScale")
    }
}
