/*
 * Registers "Bumped Glass", which reuses the generic DoubleSineGL filter on model.preFilter rather
 * than a class of its own. Its phase, intensity and dampening refs are bound to the model, then
 * window translation and scaling are added under the "moveAndScale" key.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.distort.DoubleSineGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class BumpyGlassGL (model: Model) : DynamicEffectType("Bumped Glass", {
        DoubleSineGL.create(model.preFilter, 0.0f, 0.0f, 0.01f, 10f, 0f)
},
        Utils.INTENSITY, Utils.MODEL_ANGLE, "moveAndScale" ) {
    init {
        // Phase is bound here, while the constructor list carries Utils.MODEL_ANGLE rather than a
        // separate phase entry.
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        add2xTranslation(DelegationMode.Window, "model_x", "model_y")
        addScaling(DelegationMode.Window, arrayOf("model_scale"))
        addChecked("moveAndScale")
        setPro()
    }
}
