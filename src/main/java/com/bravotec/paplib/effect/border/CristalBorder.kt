/*
 * Defines the crystal border effect. DynamicEffectType receives the label, a lambda that creates a
 * CristalBorderGL over model.preFilter with Color.BLACK and 15.0f, and six parameter keys. The
 * init block maps aspect ratio, color, random and thickness onto the filter named "this". It then
 * registers translation and scaling for both the Window and Offset delegation modes.
 */
package com.bravotec.paplib.effect.border

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.border.CristalBorderGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class CristalBorder(model: Model) :
    DynamicEffectType(
        "Cristal border",
        {
            CristalBorderGL.create(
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

        add2xTranslation(
            FragmentMain.DelegationMode.Offset,
            "model_x", "model_y", true, "model_scale"
        )
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("model_scale"), true)
        // Both "moveAndScale" and "offset" appear in the parameter array, and "offset" is the one
        // passed to addChecked.
        addChecked("offset")
    }
}
