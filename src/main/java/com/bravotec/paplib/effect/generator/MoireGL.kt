/*
 * Sets up the "Moire" effect around a MoireGL filter created from black, white, 1f and 0f. The
 * parameter array lists five intensity entries, while init binds a single "intensity" ref. The
 * init block also binds color, phase, thickness and aspect ratio, all targeting the filter itself.
 * It then registers Window-mode translation and scaling on the model_* keys.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MoireGL(model: Model) : DynamicEffectType(
    "Moire",
    { com.bravotec.paplib.filter.generator.MoireGL.create(Color.BLACK, Color.WHITE, 1f, 0f) },
    arrayOf(
        Parameters.Utils.MODEL_ANGLE,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.COLOR2A,
        Parameters.Utils.THICKNESS,
        Parameters.Utils.INTENSITY1,
        Parameters.Utils.INTENSITY2,
        Parameters.Utils.INTENSITY3,
        Parameters.Utils.INTENSITY4,
        Parameters.Utils.INTENSITY5,
        Parameters.Utils.ASPECT_RATIO,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(
            FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y",
            true,
            "model_scale",
            "model_angle"
        )
        // addScaling reuses model_scale, the same scale key that add2xTranslation received.
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"),
            true
        )
        addChecked("moveAndScale")
    }
}
