/*
 * Registers the "Circuit Board" generator. Its factory takes two colours and 10.0f and no input
 * filter. The constructor binds nine model keys, then registers Window-mode translation and
 * scaling on the model keys and checks the "moveAndScale" entry. Unlike several sibling
 * generators, setPro is not called.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Circuit : DynamicEffectType {
    constructor(model: Model): super(
        "Circuit Board",
        { com.bravotec.paplib.filter.generator.Circuit.create(Color.WHITE, Color.BLACK, 10.0f) },
        arrayOf(
            Parameters.REGULARITY,
            Parameters.COLOR1A,
            Parameters.COLOR2A,
            Parameters.ASPECT_RATIO,
            Parameters.ROUNDEDNESS,
            Parameters.THICKNESS,
            Parameters.RANDOMSEED,
            Parameters.MODEL_ANGLE,
            Parameters.PERSPECTIVE,
            "moveAndScale"
        )
    ) {
        // Nine keys are bound: color, phase, random, roundedness, thickness, balance, perspective,
        // regularity and aspect_ratio. perspective is listed here and also appears as
        // Parameters.PERSPECTIVE in the array above.
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "roundedness", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "perspective", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // The Window translation carries model_scale and model_angle, and the scaling that follows
        // uses the same model_scale key.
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
    }
}
