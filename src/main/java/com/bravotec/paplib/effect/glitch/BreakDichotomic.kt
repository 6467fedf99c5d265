/*
 * Sets up the Patchwork Break glitch as a locus effect. The superclass builds its filter on demand
 * from the model's pre-filter through the passed lambda. Settings are read once, when the
 * constructor arguments are evaluated, to pick the count and intensity descriptors: without
 * hasDev() count uses COUNT_1_10_PRO, and without hasFull() intensity uses INTENSITY. The init
 * block then binds the parameters by name and routes pan and pinch gestures to the shape.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

/**
 * Description of the glitch Dichotomic break effect
 *
 * @param model The model to edit for this effect
 */
class BreakDichotomic(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
        "Patchwork Break",
        { com.bravotec.paplib.filter.glitch.BreakDichotomic.create(model.preFilter, 40.0f, 0.06666667f, 0.0f, 0.0f) },
        Utils.MODE_0_10,
        if(model.settings.hasDev()) Utils.COUNT_1_100 else Utils.COUNT_1_10_PRO,
        if(model.settings.hasFull()) Utils.INTENSITY_RELATIVE else Utils.INTENSITY,
        Utils.RANDOMSEED,
        Utils.REGULARITY,
        Utils.THICKNESS, Utils.COLOR1A_PRO, Utils.LOCUS_MODE_WITH_CD, "moveAndScaleLocus", "moveAndScaleShape") {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "regularity", "this")

        // Pan and pinch in ScaleAndPanShape mode drive model_x, model_y and model_scale.
        // moveAndScaleShape, given to addChecked below, is also one of the two mode names handed
        // to the superclass.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_scale", false)
        addChecked("moveAndScaleShape")
    }
}
