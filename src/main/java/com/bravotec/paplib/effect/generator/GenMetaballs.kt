/*
 * Registers the "Metaballs" generator, marked with setPro. Its factory takes two colours and four
 * floats, with no input filter. The constructor binds nine model keys and registers one Window
 * mode for moving and scaling the model keys. "moveAndScale" is the checked entry.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GenMetaballs : DynamicEffectType {
    /**
     * The factory call starts from Color.BLACK and Color.WHITE followed by 0.0f, 4.0f, 50.0f and
     * 50.0f. Because the lambda does not read the model, the filter does not depend on
     * model.preFilter.
     */
    constructor(model: Model): super(
        "Metaballs",
        { com.bravotec.paplib.filter.generator.GenMetaballs.create(Color.BLACK, Color.WHITE, 0.0f, 4.0f, 50.0f, 50.0f) },
        arrayOf(
            Parameters.INTENSITY_RELATIVE,
            Parameters.HARDNESS,
            Parameters.BALANCE,
            Parameters.DAMPENING,
            Parameters.VARIABILITY,
            Parameters.COLOR_VARIABILITY,
            Parameters.RANDOMSEED,
            Parameters.MODEL_ANGLE,
            Parameters.COLOR1A,
            Parameters.COLOR2A,
            Parameters.ASPECT_RATIO,
            "moveAndScale"
        )
    ) {
        // Nine keys are bound: aspect_ratio, color, phase, random, hardness, variability,
        // dampening, intensity and balance. That is the longest binding list among the generators
        // here.
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "hardness", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "balance", "this")
        // The Window translation uses model_scale and model_angle, and the scaling call that
        // follows uses the same model_scale key with the same true flag.
        add2xTranslation(
            FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y",
            true,
            "model_scale",
            "model_angle"
        )
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"),
            true
        )
        addChecked("moveAndScale")
        setPro()
    }
}
