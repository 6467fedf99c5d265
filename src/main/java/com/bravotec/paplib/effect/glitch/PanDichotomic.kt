/*
 * Builds the Patchwork Pan preset over a PanDichotomic filter generated from the current
 * pre-filter with start values 40, 0.06666667, 0 and 0. The count and intensity controls are
 * picked from the dev and full settings once, at construction. Six keys are bound to the filter,
 * and shape gestures translate and scale it.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

/**
 * The dichotomic pan, set up like the dichotomic break, distort and defect.
 */
class PanDichotomic(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
        "Patchwork Pan",
        { com.bravotec.paplib.filter.glitch.PanDichotomic.create(model.preFilter, 40.0f, 0.06666667f, 0.0f, 0.0f) },
        Utils.MODE_0_10,
        if(model.settings.hasDev()) Utils.COUNT_1_100 else Utils.COUNT_1_10_PRO,
        if(model.settings.hasFull()) Utils.INTENSITY_RELATIVE else Utils.INTENSITY,
        Utils.RANDOMSEED,
        Utils.REGULARITY,
        Utils.THICKNESS, Utils.LOCUS_MODE_WITH_CD, "moveAndScaleLocus", "moveAndScaleShape") {

    init {
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "regularity", "this")
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        // Unlike the Java presets, this call passes model_scale as a single string instead of an
        // array.
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "model_scale", false)
        addChecked("moveAndScaleShape")
    }
}
