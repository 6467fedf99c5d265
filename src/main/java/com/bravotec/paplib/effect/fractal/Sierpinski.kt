/*
 * Registers the "Sierpinski" effect. The factory builds a displacement filter from the model's
 * pre-filter and sets an initial view angle. The constructor binds five model keys and then splits
 * gestures across two modes: Window moves and scales the model keys, and ScaleAndPanShape moves,
 * scales and angles the view keys.
 */
package com.bravotec.paplib.effect.fractal

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.shapes.Shapes
import com.bravotec.paplib.filter.shapes.ShapesGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Sierpinski : DynamicEffectType {
    constructor(model: Model): super(
        "Sierpinski",
        {
            // The shape is passed as the enum's string form. view_angle is then overwritten with
            // Math.PI before the filter is returned as the lambda's last expression.
            val filter = ShapesGL.createDisplacement(model.preFilter, Shapes.SIERPINSKI.toString(), 1.33f, 0.0f, 0.0f)
            filter.setArg("view_angle", Math.PI.toFloat())
            filter
        },
        arrayOf(
            Parameters.DAMPENING_RELATIVE,
            Parameters.COUNT_1_10,
            Parameters.MODEL_ANGLE_NAMED_ANGLE,
            Parameters.VIEW_ANGLE,
            "moveAndScale",
            "moveAndScaleShape"
        )
    ) {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "count", "this")
        // In Window mode only model_x and model_y move, with the flag false and no scale or angle
        // keys. The matching model_scale scaling also passes false.
        add2xTranslation(
            FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y",
            false
        )
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"),
            false
        )
        // This mode drives view_angle, the same key the factory starts at Math.PI.
        add2xTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "view_x",
            "view_y",
            true,
            "view_scale",
            "view_angle"
        )
        addScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            arrayOf("view_scale"),
            true
        )
        addChecked("moveAndScale")
    }
}
