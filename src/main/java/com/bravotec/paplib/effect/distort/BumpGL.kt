/*
 * Registers the Bump distortion as a dynamic effect. The lambda builds the filter from
 * model.preFilter with fixed starting numbers, and the Utils entries and the "moveAndScale" key go
 * to DynamicEffectType. The init block then binds the intensity and dampening refs and sets up
 * window translation and scaling.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class BumpGL (model: Model) : DynamicEffectType("Bump", {
        com.bravotec.paplib.filter.distort.BumpGL.create(model.preFilter, 0f, 0f, 0.75f, 20f, 20f)
},
        Utils.INTENSITY_RELATIVE, Utils.DAMPENING_RELATIVE, "moveAndScale" ) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        add2xTranslation(DelegationMode.Window, "model_x", "model_y")
        addScaling(DelegationMode.Window, arrayOf("model_scale"))
        // The key checked here is the same "moveAndScale" string passed to the constructor, so the
        // two must stay spelled alike.
        addChecked("moveAndScale")
        setPro()
    }
}
