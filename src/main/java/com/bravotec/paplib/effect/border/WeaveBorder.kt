/*
 * Defines the weave border effect with a lambda that builds SineWaveBorderGL on model.preFilter,
 * using Color.BLACK and 15.0f. Init binds aspect ratio, color, phase, random, thickness and
 * regularity to "this". It then sets up Window and Offset delegation, with the Offset translation
 * including "model_angle".
 */
package com.bravotec.paplib.effect.border

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.border.SineWaveBorderGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class WeaveBorder(model: Model) :
    DynamicEffectType(
        "Weave border",
        {
            /**
             * The class is named for a weave, but the filter it creates is SineWaveBorderGL.
             */
            SineWaveBorderGL.create(
                model.preFilter,
                Color.BLACK,
                15.0f
            )
        },
        arrayOf(
            Parameters.Utils.THICKNESS,
            Parameters.Utils.COLOR1A,
            Parameters.Utils.REGULARITY,
            Parameters.Utils.RANDOMSEED,
            Parameters.Utils.ASPECT_RATIO,
            "moveAndScale"
        )
    ) {

    init {
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "regularity", "this")

        add2xTranslation(
            FragmentMain.DelegationMode.Window,
            "tex_x", "tex_y", true, "tex_scale"
        )
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("tex_scale"), true)

        add2xTranslation(
            FragmentMain.DelegationMode.Offset,
            "model_x", "model_y", true, "model_scale", "model_angle"
        )
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("model_scale"), true)

        // The parameter array has no "offset" entry, so "moveAndScale" is the key passed to
        // addChecked, though Offset delegation is still registered above.
        addChecked("moveAndScale")
    }
}
