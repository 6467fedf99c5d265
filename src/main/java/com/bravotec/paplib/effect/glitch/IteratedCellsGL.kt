/*
 * Sets up the "Quartz" locus effect. The lambda builds IteratedCellsGL over model.preFilter from
 * one integer and six float starting arguments. The init block links ten model keys to that root
 * filter. Window gestures move and scale it through model_x, model_y and model_scale, and
 * moveAndScale is marked as checked. No setPro call is made.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class IteratedCellsGL(model: Model, fragment: FragmentMain): LocusEffectType(
        model,
        fragment,
        "Quartz",
        {com.bravotec.paplib.filter.glitch.IteratedCellsGL.create(model.preFilter, 5, 5f, 2.5f, 4f, 0f, 100f, 100f)},
        Parameters.INTENSITY_RELATIVE,
        Parameters.COUNT_1_100,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        Parameters.REGULARITY,
        Parameters.RANDOMSEED,
        Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScale",
        "moveAndScaleLocus") {
    // All ten keys target the root filter "this", because this effect registers no other filter
    // with addRef.
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")
        applySetRefAction(model, "pixelation", "this")
        // Only window-mode delegation is added, so moveAndScaleLocus gets no delegation from this
        // block.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
