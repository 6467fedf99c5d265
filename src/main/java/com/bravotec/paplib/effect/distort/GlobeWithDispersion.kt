/*
 * Registers a Globe variant with dispersion. Its filter takes one extra starting float (30f)
 * compared with GlobeGL, and the init block binds a "dispersion" ref on top of intensity,
 * perturbation, random and power before adding window translation and scaling.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class GlobeWithDispersion(model: Model) : DynamicEffectType("Globe", {
        com.bravotec.paplib.filter.distort.GlobeWithDispersion.create(model.preFilter, 0f, 0f, 0.75f, 20f, 30f)
},
        Utils.INTENSITY_RELATIVE, Utils.DISPERSION, Utils.PERTURBATION, Utils.RANDOMSEED, Utils.POWER,
        "moveAndScale") {
    init {
        applySetRefAction(model, "intensity", "this")
        // Dispersion is the one ref beyond those in GlobeGL and pairs with the Utils.DISPERSION
        // entry in the constructor list.
        applySetRefAction(model, "dispersion", "this")
        applySetRefAction(model, "perturbation", "this");
        applySetRefAction(model, "random", "this");
        applySetRefAction(model, "power", "this")
        add2xTranslation(DelegationMode.Window, "model_x", "model_y");
        addScaling(DelegationMode.Window, arrayOf("model_scale"));
        addChecked("moveAndScale")
    }
}
