/*
 * Registers the Ripples effect. The lambda builds a dispersive ripple filter over the model's
 * preFilter, and the array names its controls. The init block binds count, dispersion, intensity
 * and dampening to that filter and wires window translation and scaling.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class RipplesWithDispersion(model: Model) : DynamicEffectType("Ripples", {
    com.bravotec.paplib.filter.distort.RipplesWithDispersion.create(
        model.preFilter, 0.0f, 0.0f, 0.75f, 20.0f, 20f, 50.0f, 15.0f)
}, arrayOf(
    Utils.INTENSITY_RELATIVE,
    Utils.DISPERSION,
    Utils.DAMPENING_RELATIVE,
    Utils.COUNT_1_10000,
    "moveAndScale")) {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "dispersion", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"))
        // Passes the same "moveAndScale" key that closes the control array.
        addChecked("moveAndScale")
    }
}
