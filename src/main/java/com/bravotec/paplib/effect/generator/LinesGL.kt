/*
 * Sets up the "Lines" effect. The factory creates a LinesGL filter from black, white, 10f and 0f.
 * The init block binds the color, phase, thickness and aspect-ratio refs to it. It registers
 * Window-mode translation and scaling on the model_* keys and ends with setPro.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class LinesGL(model: Model) : DynamicEffectType(
    "Lines",
    { com.bravotec.paplib.filter.generator.LinesGL.create(Color.BLACK, Color.WHITE, 10f, 0f) },
    arrayOf(
        Parameters.Utils.MODEL_ANGLE,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.COLOR2A,
        Parameters.Utils.ASPECT_RATIO,
        Parameters.Utils.THICKNESS,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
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
        addChecked("moveAndScale")
        // setPro is called last, after every ref, translation, scaling and checked entry has been
        // registered.
        setPro()
    }
}
