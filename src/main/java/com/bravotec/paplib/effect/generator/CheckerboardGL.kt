/*
 * Registers the "Checkerboard" generator. Its factory needs no input filter, only two colours and
 * two floats. The constructor binds six model keys and registers a single Window mode that moves
 * the model keys and scales model_scale.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class CheckerboardGL : DynamicEffectType {
    constructor(model: Model): super(
        "Checkerboard",
        {
            // The factory starts from Color.BLACK and Color.WHITE with 10.0f and 0.0f. Because the
            // model is not read here, the filter does not depend on model.preFilter.
            com.bravotec.paplib.filter.generator.CheckerboardGL.create(Color.BLACK, Color.WHITE, 10.0f, 0.0f)
        },
        arrayOf(
            Parameters.MODEL_ANGLE,
            Parameters.MODE_0_8191,
            Parameters.COLOR1A,
            Parameters.COLOR2A,
            Parameters.ASPECT_RATIO,
            Parameters.POSTERIZE,
            "moveAndScale"
        )
    ) {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "posterize", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // Window is the only delegation mode registered. model_scale and model_angle are passed to
        // the translation, and model_scale is scaled again below with the same true flag.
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
