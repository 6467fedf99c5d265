/*
 * Defines the "Ripples" effect. Its generator builds a RippleImage over the pre-filtered image
 * from six fixed starting values. Its init block links intensity, count and dampening, and adds
 * window move and resize gestures on the x, y and size keys.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.RippleImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class Ripples(model: Model): DynamicEffectType("Ripples", Generator<RippleImage> {
    RippleImage.create(model.preFilter, 0.0F, 0.0F, 0.75F, 30F, 0F, 20F)
}, Parameters.INTENSITY, Parameters.DAMPENING_RELATIVE, Parameters.COUNT_1_1000, "moveAndScale"){
    init {
        applySetRefAction(model, "intensity", "this")
        // The "count" key is paired with the COUNT_1_1000 parameter listed for this effect.
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "dampening", "this")
        addTranslation(FragmentMain.DelegationMode.Window, "x", "y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("size"))
        addChecked("moveAndScale")
    }
}
