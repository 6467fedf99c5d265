/*
 * Defines the "Whirl" effect: its generator builds a WhirlImage over the pre-filtered image from
 * fixed starting values. Its init block links intensity and balance, and adds window move and
 * resize gestures on the x, y and size keys.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.WhirlImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class Whirl(model: Model): DynamicEffectType("Whirl", Generator<Filter> {
    WhirlImage.create(model.preFilter, 0.0F, 0.0F, 0.75F, 10F, 0F)
}, Parameters.INTENSITY_RELATIVE, Parameters.BALANCE, "moveAndScale"){
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "balance", "this")
        addTranslation(FragmentMain.DelegationMode.Window, "x", "y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("size"))
        addChecked("moveAndScale")
    }
}
