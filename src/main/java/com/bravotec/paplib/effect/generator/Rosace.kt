/*
 * Sets up the "Rosace" effect on a RosaceGL filter built from white, black and 1f. RosaceGL is
 * imported rather than qualified because its simple name differs from this class. The init block
 * binds seven refs, including balance, perspective and regularity, to the filter. It registers
 * Window-mode translation and scaling on the model_* keys and calls setPro last.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.generator.RosaceGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Rosace(model: Model) : DynamicEffectType(
    "Rosace",
    {
        /**
         * The colors go white first, then black, the reverse of the black-then-white order used by
         * most generators here.
         */
        RosaceGL.create(
            Color.WHITE, Color.BLACK, 1f
        )
    },
    arrayOf(
        Parameters.Utils.COLOR1A,
        Parameters.Utils.COLOR2A,
        Parameters.Utils.ASPECT_RATIO,
        Parameters.Utils.RANDOMSEED,
        Parameters.Utils.MODEL_ANGLE,
        Parameters.Utils.PERSPECTIVE,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "perspective", "this")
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
        // The only scale key is model_scale, the one add2xTranslation received above.
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"),
            true
        )
        addChecked("moveAndScale")
        setPro()
    }
}
