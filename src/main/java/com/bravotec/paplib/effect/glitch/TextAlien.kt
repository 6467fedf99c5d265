/*
 * The pro "Alien" text effect extends DynamicEffectType, takes no fragment, and passes its
 * descriptors and the "moveAndScale" name together in one array. The factory lambda builds the
 * glitch TextAlien filter over model.preFilter with -1. The init block binds five parameters and
 * wires window move and scale.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class TextAlien(model: Model) : DynamicEffectType("Alien", {
    /**
     * The name is qualified because this effect class is also called TextAlien.
     */
    com.bravotec.paplib.filter.glitch.TextAlien.create(model.preFilter, -1)
}, arrayOf(Utils.MODE_0_4095,
        Utils.MODEL_ANGLE_NAMED_ANGLE,
        Utils.COLOR1A_PRO, "moveAndScale")) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "blur", "this")
        applySetRefAction(model, "mode", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        setPro()
        addChecked("moveAndScale")
    }

}
