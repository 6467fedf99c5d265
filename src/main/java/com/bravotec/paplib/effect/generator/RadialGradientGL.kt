/*
 * Sets up the "Radial Gradient" effect. Its factory builds a RadialGradientGL filter from just two
 * colors, black and white. The init block binds the color, phase, hardness, posterize and
 * aspect-ratio refs to that filter. It registers Window-mode translation and scaling on the
 * model_* keys.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class RadialGradientGL(model: Model) : DynamicEffectType(
    "Radial Gradient",
    { com.bravotec.paplib.filter.generator.RadialGradientGL.create(Color.BLACK, Color.WHITE) },
    arrayOf(
        Parameters.Utils.HARDNESS,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.COLOR2A,
        Parameters.Utils.ASPECT_RATIO,
        Parameters.Utils.POSTERIZE,
        Parameters.Utils.MODEL_ANGLE,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "hardness", "this")
        applySetRefAction(model, "posterize", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // add2xTranslation receives scale and angle keys as well as x and y, and the addScaling
        // call below repeats the same scale key.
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
