/*
 * Sets up the "Truchet Tiles" effect on a TruchetGL filter built from white, black, 10f and the
 * integers 2 and 9. The init block binds the color, phase, mode, balance, count, regularity and
 * aspect_ratio refs to the filter. It registers Window-mode translation and scaling on the model_*
 * keys and finishes with setPro.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class TruchetGL(model: Model) : DynamicEffectType(
    "Truchet Tiles",
    {
        /**
         * This name is qualified because TruchetGL alone names this class. The last two arguments
         * are Int literals, unlike the Float third one.
         */
        com.bravotec.paplib.filter.generator.TruchetGL.create(
            Color.WHITE, Color.BLACK, 10f, 2, 9
        )
    },
    arrayOf(
        Parameters.Utils.LEVELS,
        Parameters.Utils.TILE_MODE,
        Parameters.Utils.REGULARITY,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.COLOR2A,
        Parameters.Utils.ASPECT_RATIO,
        Parameters.Utils.BALANCE,
        Parameters.Utils.MODEL_ANGLE,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(
            FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y",
            true,
            "model_scale",
            "model_angle"
        )
        // addScaling and add2xTranslation share the model_scale key.
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"),
            true
        )
        addChecked("moveAndScale")
        setPro()
    }
}
