/*
 * Defines the Defect preset, a pro effect built on a GeomBreakRGB3 filter with fixed starting
 * values. The generator lambda produces a filter from the current pre-filter, and the init block
 * binds nine model keys to it. Two delegation modes are wired so that shape gestures and window
 * gestures each have their own translation, scaling and angle targets. moveAndScaleShape is
 * checked and setPro runs at the end.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

/**
 * The Parameters constants and the three quoted move-and-scale names together make up the control
 * list handed to LocusEffectType.
 */
class Defect(model:Model, fragment: FragmentMain):LocusEffectType(
        model,
        fragment,
        "Defect",
        Generator<Filter> {
          /**
           * The lambda reads model.preFilter each time it runs, so every generated filter wraps
           * the current pre-filter rather than the one present at construction.
           */
          com.bravotec.paplib.filter.glitch.GeomBreakRGB3.create(model.preFilter,0.8543126f,-6.346841f,0.12585326f,10,7046f,50f)
        },
        Parameters.MODE_0_8191,
        Parameters.COUNT_1_100,
        Parameters.INTENSITY_RELATIVE,
        Parameters.BALANCE,
        Parameters.POWER_RELATIVE,
        Parameters.RANDOMSEED,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScaleLocus","moveAndScaleShape","moveAndScale"

) {
    init {
        // The generator adds no named refs, so every key here targets "this" rather than a
        // sub-filter.
        applySetRefAction(model, "mode", "this");
        applySetRefAction(model, "count", "this");
        applySetRefAction(model, "random", "this");
        applySetRefAction(model, "balance", "this");
        applySetRefAction(model, "phase", "this");
        applySetRefAction(model, "intensity", "this");
        applySetRefAction(model, "regularity", "this");
        applySetRefAction(model, "power", "this");
        applySetRefAction(model, "aspect_ratio", "this");
        // Shape gestures drive the model_* keys and window gestures drive the view_* keys, so the
        // two delegation modes move and scale independently.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", true, "model_scale", "model_angle");
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true);
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale", "view_angle");
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true);
        // Uses the same string as one of the three mode names given to the constructor.
        addChecked("moveAndScaleShape");
        // setPro runs only after every binding and gesture target has been registered.
        setPro()
    }
}
