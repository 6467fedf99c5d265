/*
 * Defines a locus effect titled "Static". Its glitch Static filter over model.preFilter starts
 * from three floats. It has six parameter constants and both a "moveAndScale" and a
 * "moveAndScaleLocus" toggle. The init block links five argument names to "this" and registers
 * Window-mode panning and scaling with a false flag.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY
import com.bravotec.paplib.ui.Parameters.Utils.LOCUS_MODE_WITH_CD
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.REGULARITY
import com.bravotec.paplib.ui.Parameters.Utils.THICKNESS

class Static(model: Model, fragment: FragmentMain)
    :
        LocusEffectType(model, fragment, "Static",
            {
                /**
                 * The three floats are passed positionally in create's order; the fully qualified
                 * name avoids the clash with this class.
                 */
                val filter = com.bravotec.paplib.filter.glitch.Static.create(model.preFilter, 0.1f, 0.1f, 0f)
                filter
            }, INTENSITY, THICKNESS, REGULARITY, RANDOMSEED,
            MODEL_ANGLE_NAMED_ANGLE, LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus") {

    init {

        // Five names are linked, one for each of the five non-locus parameter constants in count.
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "random", "this")

        // Only x and y keys are given with the false flag, unlike Static2, which also passes
        // "model_scale".
        add2xTranslation(FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"),  false)
        // The key passed to addChecked is "moveAndScale", not the locus toggle that also appears
        // in the list.
        addChecked("moveAndScale")
    }

}
