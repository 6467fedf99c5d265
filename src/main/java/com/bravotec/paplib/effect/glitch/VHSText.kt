/*
 * The "VHS" text effect has a factory lambda that builds TextVHS over model.preFilter with no
 * extra arguments. Its descriptor array lists blur, mode and colour plus the "moveAndScale" name.
 * The init block binds five parameters to "this" and wires window-mode translation and scaling,
 * checking "moveAndScale", with no setPro call.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.glitch.TextVHS
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class VHSText(model: Model) : DynamicEffectType("VHS", {
    TextVHS.create(model.preFilter)
}, arrayOf(
        Utils.BLUR,
        Utils.MODE_0_4095,
        Utils.COLOR1A, "moveAndScale")) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "blur", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
    }

}
