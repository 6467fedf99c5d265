/*
 * Sets up the "Patchwork Streak" effect by giving the base class a filter factory, parameter
 * descriptors and move-mode names. The init block binds parameters with applySetRefAction, wires
 * ScaleAndPanShape pan and scale, checks "moveAndScaleShape" and marks the effect pro.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class StreakDichotomic(model: Model, fragment: FragmentMain)
    : LocusEffectType(model, fragment, "Patchwork Streak", {
    /**
     * The name is fully qualified because this effect class has the same simple name. The filter
     * is built on model.preFilter with fixed starting values.
     */
    com.bravotec.paplib.filter.glitch.StreakDichotomic.create(model.preFilter, 20f, 0.04f, 0f, 0f)
},
        Utils.MODE_0_10,
        if (model.settings.hasDev()) Utils.COUNT_1_100 else Utils.COUNT_1_10,
        Utils.INTENSITY_RELATIVE,
        Utils.RANDOMSEED,
        Utils.REGULARITY,
        Utils.LOCUS_MODE_WITH_CD,
        "moveAndScaleLocus", "moveAndScaleShape") {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "regularity", "this")

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        addChecked("moveAndScaleShape")

        setPro()
    }

}
