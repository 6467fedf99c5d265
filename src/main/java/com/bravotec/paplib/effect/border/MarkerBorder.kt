/*
 * Defines the marker border effect. A lambda builds MarkerBorderGL on model.preFilter with
 * Color.BLACK and 20.0f, and its parameter array matches DotBorder's. Init binds aspect ratio,
 * color, phase, random, thickness and regularity to "this". It registers Window delegation on the
 * tex_* keys and Offset delegation on the model_* keys.
 */
package com.bravotec.paplib.effect.border

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.border.MarkerBorderGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MarkerBorder(model: Model) :
    DynamicEffectType(
        "Marker border",
        {
            /**
             * Passes 20.0f here, where the bubble, crystal, dot and weave borders pass 15.0f.
             */
            MarkerBorderGL.create(
                model.preFilter,
                Color.BLACK,
                20.0f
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

        // As in DotBorder, the Offset translation also carries "model_angle".
        add2xTranslation(
            FragmentMain.DelegationMode.Offset,
            "model_x", "model_y", true, "model_scale", "model_angle"
        )
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("model_scale"), true)

        // addChecked receives "offset", the last entry of the parameter array.
        addChecked("offset")
    }
}
