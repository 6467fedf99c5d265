/*
 * Registers the Globe distortion. The filter comes from model.preFilter with four starting floats.
 * Intensity, perturbation, random and power are bound to the model, then window translation and
 * scaling are added under "moveAndScale".
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class GlobeGL(model: Model) : DynamicEffectType("Globe", {
        com.bravotec.paplib.filter.distort.GlobeGL.create(model.preFilter, 0f, 0f, 0.75f, 20f)
},
        Utils.INTENSITY_RELATIVE, Utils.PERTURBATION, Utils.RANDOMSEED, Utils.POWER,
        "moveAndScale") {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "perturbation", "this");
        applySetRefAction(model, "random", "this");
        applySetRefAction(model, "power", "this")
        // The model_x and model_y keys name the x and y values that window drags are delegated to.
        add2xTranslation(DelegationMode.Window, "model_x", "model_y");
        addScaling(DelegationMode.Window, arrayOf("model_scale"));
        addChecked("moveAndScale")
    }
}
