/*
 * Registers the "Circles" generator, marked with setPro. Each factory call creates a filter from
 * two colours, a float and an int without any input filter. The constructor binds seven model keys
 * and registers one Window mode for moving and scaling the model keys.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class CircleStreaksGL : DynamicEffectType {
    constructor(model: Model): super(
        "Circles",
        {
            // The colour order here is Color.WHITE first and Color.BLACK second, the reverse of
            // the checkerboard factory call.
            com.bravotec.paplib.filter.generator.CircleStreaksGL.create(Color.WHITE, Color.BLACK, 10.0f, 1)
        },
        arrayOf(
            Parameters.REGULARITY,
            Parameters.RADIUS,
            Parameters.RADIUS_VARIABILITY,
            Parameters.COLOR_VARIABILITY,
            Parameters.COLOR1A,
            Parameters.COLOR2A,
            Parameters.ASPECT_RATIO,
            Parameters.MODEL_ANGLE,
            "moveAndScale"
        )
    ) {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "posterize", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // Only Window mode is registered. model_scale is both the translation's scale key and the
        // key of the scaling call that follows.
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
