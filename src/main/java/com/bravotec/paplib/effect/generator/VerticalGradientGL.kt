/*
 * Sets up the "Vertical Gradient" effect: a LinearGradientGL filter from black to white whose
 * third argument is π/2. The init block binds the color, phase, posterize and aspect-ratio refs to
 * it. It then registers Window-mode translation and scaling on the model_* keys.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.generator.LinearGradientGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import kotlin.math.PI

class VerticalGradientGL(model: Model) : DynamicEffectType(
    "Vertical Gradient",
    { LinearGradientGL.create(Color.BLACK, Color.WHITE, (PI / 2).toFloat()) },
    arrayOf(
        Parameters.Utils.MODEL_ANGLE,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.COLOR2A,
        Parameters.Utils.ASPECT_RATIO,
        Parameters.Utils.POSTERIZE,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "posterize", "this")
        applySetRefAction(model, "aspect_ratio", "this")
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
        // moveAndScale matches the last entry in the parameter array.
        addChecked("moveAndScale")
    }
}
