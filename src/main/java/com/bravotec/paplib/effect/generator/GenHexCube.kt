/*
 * Registers the "Hex Cubes" generator, marked with setPro. Its factory passes four colours and
 * three floats to GenHexCubeGL without an input filter. The constructor binds color, phase,
 * thickness and aspect_ratio, then registers Window-mode movement and scaling of the model keys.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.generator.GenHexCubeGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GenHexCube : DynamicEffectType {
    /**
     * Color.rgb(0, 128, 128) builds the third colour with red 0, green 128, blue 128 and full
     * alpha. The other three colours are platform constants, with Color.BLACK used twice.
     */
    constructor(model: Model): super(
        "Hex Cubes",
        { GenHexCubeGL.create(Color.BLACK,
            Color.CYAN,
            Color.rgb(0, 128, 128),
            Color.BLACK,
            5.0f, 5.0f, 0.0f) },
        arrayOf(
            Parameters.MODEL_ANGLE,
            Parameters.COLOR1A,
            Parameters.COLOR2A,
            Parameters.COLOR3A,
            Parameters.COLOR4A,
            Parameters.ASPECT_RATIO,
            Parameters.THICKNESS,
            "moveAndScale"
        )
    ) {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // Only Window mode is registered. model_scale appears both in the translation and in the
        // scaling call below.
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
