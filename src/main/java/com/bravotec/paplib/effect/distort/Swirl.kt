/*
 * Registers the Swirl effect with intensity, dampening, power and shadows controls, each bound
 * directly to the swirl filter. It has two separate drag setups: a window gesture that moves and
 * scales the whole effect, and a shape gesture that shifts an offset.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class Swirl(model: Model) : DynamicEffectType("Swirl", {
    com.bravotec.paplib.filter.distort.Swirl.create(
        model.preFilter, 0.0f, 0.0f, 0.75f, 40.0f, 25.0f, 20.0f)
}, arrayOf(
    Utils.INTENSITY_RELATIVE,
    Utils.DAMPENING,
    Utils.POWER,
    Utils.SHADOWS,
    "moveAndScale", "moveAndScaleShape"
)) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "power", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"))
        // This second translation uses ScaleAndPanShape and writes offset_x and offset_y, which
        // are kept apart from the window keys.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "offset_x", "offset_y")
        addChecked("moveAndScale")
        setPro()
    }
}
