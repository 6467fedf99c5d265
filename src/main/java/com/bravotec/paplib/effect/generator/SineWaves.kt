/*
 * Sets up the "Waves" effect on a SineWavesGL filter made from three colors (white, black, blue)
 * and 30f. The init block points seven refs, from color through regularity and aspect_ratio, at
 * the filter. It then registers Window-mode translation and scaling for the model_* keys. Because
 * the factory is a lambda, every call yields a separate filter.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.generator.SineWavesGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class SineWaves(model: Model) : DynamicEffectType(
    "Waves",
    {
        /**
         * Three colors are passed here, and the parameter array likewise lists three color
         * entries.
         */
        SineWavesGL.create(
            Color.WHITE, Color.BLACK, Color.BLUE,
            30f
        )
    },
    arrayOf(
        Parameters.Utils.REGULARITY,
        Parameters.Utils.RANDOMSEED,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.COLOR2A,
        Parameters.Utils.COLOR3A,
        Parameters.Utils.INTENSITY,
        Parameters.Utils.ASPECT_RATIO,
        Parameters.Utils.PERSPECTIVE,
        Parameters.Utils.MODEL_ANGLE,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "perspective", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // As in the other generators, add2xTranslation receives x, y, scale and angle keys with
        // true as its fourth argument, and addScaling reuses model_scale.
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
