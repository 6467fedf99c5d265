/*
 * Defines the "Grain" effect. Perlin grain is drawn from a generated noise image instead of
 * computed inline, and it gets the same move/scale wiring as Dust. The lambda builds a new
 * NoiseImage on each call, so every created filter owns its own source.
 */
package com.bravotec.paplib.effect.texture

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.generator.NoiseImage
import com.bravotec.paplib.filter.texture.PerlinGrainSourcedGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Grain2GL (model: Model) : DynamicEffectType(
    "Grain", {
        val wrk = NoiseImage()
        /**
         * One size feeds both width and height, so the noise source is always square, 32 by 32.
         */
        val size = 32
        wrk.setArg("width", Constant(size))
        wrk.setArg("height", Constant(size))
        /**
         * wrk is passed as the grain source; the three numbers are the starting settings, which
         * the intensity and angle controls later override.
         */
        PerlinGrainSourcedGL.create(model.preFilter, wrk,
            50f, 40f, 5
        )

    },
    arrayOf(
        Parameters.Utils.INTENSITY_RELATIVE,
        Parameters.Utils.MODEL_ANGLE,
        "moveAndScale"
    )
) {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")

        add2xTranslation( FragmentMain.DelegationMode.Window,"model_x", "model_y", true,
            "model_scale", "model_angle")
        addScaling( FragmentMain.DelegationMode.Window,arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
