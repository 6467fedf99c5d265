/*
 * Sets up the "Horizontal Gradient" effect: a two-color LinearGradientGL from black to white, with
 * 0f as its third argument. The init block binds the color, phase, posterize and aspect-ratio refs
 * to that filter. It then registers Window-mode translation and scaling on the model_* keys.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.generator.LinearGradientGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HorizontalGradientGL(model: Model) : DynamicEffectType(
    "Horizontal Gradient",
    { LinearGradientGL.create(Color.BLACK, Color.WHITE, 0f) },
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
        // The scale key here is the same model_scale passed to add2xTranslation above.
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"),
            true
        )
        addChecked("moveAndScale")
    }
}
