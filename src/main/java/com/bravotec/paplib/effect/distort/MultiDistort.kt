/*
 * Registers Multi Distort as a locus-based effect. Unlike the DynamicEffectType siblings,
 * LocusEffectType also receives the model and the FragmentMain, and its parameter list carries
 * Utils.LOCUS_MODE_WITH_CD plus a second key, "moveAndScaleLocus". Count, random, intensity,
 * dampening and variability are bound, then window translation and scaling are added.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

/**
 * The model is passed both to the superclass constructor and into the factory lambda, which reads
 * model.preFilter.
 */
class MultiDistort(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment, "Multi Distort", {
        com.bravotec.paplib.filter.distort.MultiDistort.create(model.preFilter, 0f, 0f, 1.3333334f, 20f, 20f)
}, Utils.INTENSITY_RELATIVE, Utils.RANDOMSEED, Utils.VARIABILITY, Utils.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus") {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "variability", "this");
        add2xTranslation(DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(DelegationMode.Window, arrayOf("model_scale"), true);
        // Only "moveAndScale" is checked, though "moveAndScaleLocus" is also handed to the
        // constructor.
        addChecked("moveAndScale")
        setPro()
    }
}
