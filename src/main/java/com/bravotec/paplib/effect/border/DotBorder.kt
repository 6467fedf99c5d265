/*
 * Defines the dot-matrix border effect. A lambda builds DotBorderGL on model.preFilter, and the
 * parameters add regularity and a named model angle to thickness, color, seed and aspect ratio.
 * Init binds six reference names to "this" and sets up Window and Offset delegation.
 */
package com.bravotec.paplib.effect.border

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.border.DotBorderGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class DotBorder(model: Model) :
    DynamicEffectType(
        "Dot matrix border",
        {
            DotBorderGL.create(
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
            Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE,
            Parameters.Utils.ASPECT_RATIO,
            "moveAndScale",
            "offset"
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

        // Passing "model_angle" after the scale key is what separates this Offset translation from
        // the Window one above and from BubbleBorder's Offset setup.
        add2xTranslation(
            FragmentMain.DelegationMode.Offset,
            "model_x", "model_y", true, "model_scale", "model_angle"
        )
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("model_scale"), true)

        addChecked("offset")
    }
}
