/*
 * Sets up the "Random Gradient" effect. The factory lambda builds a GradientsGL filter from
 * Color.GRAY, 0f and 5f. The init block runs after the base constructor and binds six model refs
 * to that filter. It then registers Window-mode translation and scaling on the model_* keys.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GradientsGL(model: Model) : DynamicEffectType(
    "Random Gradient",
    {
        /**
         * The qualified name is needed because the bare GradientsGL here means this effect class.
         */
        com.bravotec.paplib.filter.generator.GradientsGL.create(
            Color.GRAY, 0f, 5f
        )
    },
    arrayOf(
        Parameters.Utils.MODEL_ANGLE,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.COLOR_VARIABILITY,
        Parameters.Utils.RANDOMSEED,
        Parameters.Utils.ASPECT_RATIO,
        Parameters.Utils.POSTERIZE,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "posterize", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // Here "gradient" points at the filter itself, whereas the Spectrum Gradient effect routes
        // it to a separate loader.
        applySetRefAction(model, "gradient", "this")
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
