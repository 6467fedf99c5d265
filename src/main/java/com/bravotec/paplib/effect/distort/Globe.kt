/*
 * Defines the "Globe" effect: its generator wraps the pre-filtered image in a GlobeImage starting
 * at 30. Its init block links the intensity key and adds window move and resize gestures on the x,
 * y and size keys.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.GlobeImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class Globe(model: Model): DynamicEffectType("Globe", Generator<Filter> {
    GlobeImage.create(model.preFilter, 30F)
}, Parameters.INTENSITY_RELATIVE, "moveAndScale"){
    init {
        applySetRefAction(model, "intensity", "this")
        addTranslation(FragmentMain.DelegationMode.Window, "x", "y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("size"))
        addChecked("moveAndScale")
    }
}
