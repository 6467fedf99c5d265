/*
 * Defines the "Block Fade" effect. Its Generator builds a BlockTransition2Color filter from the
 * model's pre-filter and offers intensity, dampening, angle, regularity, seed and two colour
 * parameters. The init block maps the filter's arguments to references and ties pan and scale
 * gestures to the shape.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.glitch.BlockTransition2Color
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils.COLOR1A
import com.bravotec.paplib.ui.Parameters.Utils.COLOR2A
import com.bravotec.paplib.ui.Parameters.Utils.DAMPENING_RELATIVE
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.REGULARITY
import com.bravotec.util.Generator

/**
 * The Generator lambda reads model.preFilter when it runs, not when this class is built. The
 * colour literals start with 0xFF and exceed Int range, so Kotlin types them as Long. toInt()
 * keeps their 32 bits, which gives a negative Int.
 */
class BlockTransition2ColorGL(model: Model)
    : DynamicEffectType(
        "Block Fade",
        Generator { BlockTransition2Color.create(model.preFilter, 80.0f, 10.0f, 98.0f, 30.0f, (-Math.PI / 2).toFloat(), 0xFFFF00FF.toInt(), 0xFF00FFFF.toInt()) },
        INTENSITY_RELATIVE,
        DAMPENING_RELATIVE,
        MODEL_ANGLE_NAMED_ANGLE,
        REGULARITY,
        RANDOMSEED,
        COLOR1A,
        COLOR2A,
        "moveAndScaleShape"
) {
    init {
        // Each of these six calls maps a filter argument name to the reference named "this". The
        // surface effect uses another reference name, "blur", instead.
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "color", "this")

        // Translation and scaling are both registered for ScaleAndPanShape mode. Dragging drives
        // model_x and model_y, and a scale gesture drives model_scale.
        add2xTranslation(
                FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x",
                "model_y",
                true,
                "model_scale",
                "model_angle"
        )
        addScaling(
                FragmentMain.DelegationMode.ScaleAndPanShape,
                arrayOf("model_scale"),
                true
        )

        // Uses the same mode string as the last constructor argument.
        addChecked("moveAndScaleShape")

    }

}
