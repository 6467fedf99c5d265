package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils_2

class StreakDichotomic(model: Model, fragment: FragmentMain)
    : LocusEffectType(model, fragment, "Patchwork Streak", {
    /**
     * Each call builds a fresh filter on model.preFilter; the literal arguments are only its
     * starting values, and the UI parameters below adjust them later.
     */
    com.bravotec.paplib.filter.glitch.StreakDichotomic.create(model.preFilter, 20f, 0.04f, 0f, 0f)
},
        Utils_2.MODE_0_10,
        if (model.settings.hasDev()) Utils_2.COUNT_1_100 else Utils_2.COUNT_1_10,
        Utils_2.INTENSITY_RELATIVE,
        Utils_2.RANDOMSEED,
        Utils_2.REGULARITY,
        Utils_2.LOCUS_MODE_WITH_CD,
        uiGroupAction1 = "moveAndScaleLocus", uiGroupAction2 = "moveAndScaleShape") {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "regularity", "this")

        // Shape gestures move and scale the model arguments; scaling is not rotatable here.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        addChecked("moveAndScaleShape")

        setPro()
    }

}
