/*
 * Defines the bubble border effect by passing DynamicEffectType a label, a lambda that builds a
 * BubbleBorderGL over model.preFilter, and the effect's parameter keys. The init block binds four
 * parameter names to the filter called "this". It then sets up the Window and Offset delegation
 * modes, each with a two-axis translation plus scaling.
 */
package com.bravotec.paplib.effect.border

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.border.BubbleBorderGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BubbleBorder(model: Model) :
    DynamicEffectType(
        "Bubble border",
        {
            /**
             * Because this call sits inside a lambda, model.preFilter is read when the lambda
             * runs, not when the effect is constructed.
             */
            BubbleBorderGL.create(
                model.preFilter,
                Color.BLACK,
                15.0f
            )
        },
        arrayOf(
            Parameters.Utils.THICKNESS,
            Parameters.Utils.COLOR1A,
            Parameters.Utils.RANDOMSEED,
            Parameters.Utils.ASPECT_RATIO,
            "moveAndScale",
            "offset"
        )
    ) {

    init {
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "thickness", "this")

        add2xTranslation(
            FragmentMain.DelegationMode.Window,
            "tex_x", "tex_y", true, "tex_scale"
        )
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("tex_scale"), true)

        // Offset mode repeats the Window setup but uses model_x, model_y and model_scale in place
        // of the tex_* names.
        add2xTranslation(
            FragmentMain.DelegationMode.Offset,
            "model_x", "model_y", true, "model_scale"
        )
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("model_scale"), true)
        addChecked("offset")
    }
}
