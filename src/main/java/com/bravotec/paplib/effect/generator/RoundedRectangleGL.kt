/*
 * Sets up the "Rounded Rectangle" effect. Its factory makes a RoundedRectangleGL filter from
 * black, white, π/2 and the numbers 2f, 50f and 50f. The init block binds seven refs, among them
 * hardness, roundedness and sub_aspect_ratio, to that filter. It then registers Window-mode
 * translation and scaling on the model_* keys and calls setPro.
 */
package com.bravotec.paplib.effect.generator

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import kotlin.math.PI

class RoundedRectangleGL(model: Model) : DynamicEffectType(
    "Rounded Rectangle",
    {
        /**
         * This name is qualified because RoundedRectangleGL alone names this class. (PI /
         * 2).toFloat() narrows the Double π/2 to about 1.5708f for a Float argument.
         */
        com.bravotec.paplib.filter.generator.RoundedRectangleGL.create(
            Color.BLACK, Color.WHITE, (PI / 2).toFloat(), 2f, 50f,
            50f
        )
    },
    arrayOf(
        Parameters.Utils.HARDNESS,
        Parameters.Utils.ROUNDEDNESS,
        Parameters.Utils.SUB_ASPECT_RATIO,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.COLOR2A,
        Parameters.Utils.POSTERIZE,
        Parameters.Utils.ASPECT_RATIO,
        Parameters.Utils.MODEL_ANGLE,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "posterize", "this")
        applySetRefAction(model, "hardness", "this")
        applySetRefAction(model, "roundedness", "this")
        // sub_aspect_ratio is bound separately from aspect_ratio below. The parameter array
        // likewise lists SUB_ASPECT_RATIO and ASPECT_RATIO as distinct entries.
        applySetRefAction(model, "sub_aspect_ratio", "this")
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
        setPro()
    }
}
