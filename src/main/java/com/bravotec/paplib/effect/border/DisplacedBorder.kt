/*
 * Defines the displaced border effect, whose lambda builds a DisplacedBorderGL on model.preFilter.
 * Its parameters include intensity, thickness, color, aspect ratio, displacement field and blur.
 * Init binds seven reference names, among them source and phase, to the filter "this". It then
 * repeats the Window and Offset translation and scaling setup used by the neighbouring borders,
 * and ends with setPro.
 */
package com.bravotec.paplib.effect.border

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.border.DisplacedBorderGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class DisplacedBorder(model: Model) :
    DynamicEffectType(
        "Displaced border",
        {
            DisplacedBorderGL.create(
                model.preFilter,
                Color.BLACK,
                15.0f
            )
        },
        arrayOf(
            Parameters.Utils.INTENSITY,
            Parameters.Utils.THICKNESS,
            Parameters.Utils.COLOR1A,
            Parameters.Utils.ASPECT_RATIO,
            Parameters.Utils.DISPLACEMENT_FIELD,
            Parameters.Utils.BLUR,
            "moveAndScale",
            "offset"
        )
    ) {

    init {
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "blur", "this")
        applySetRefAction(model, "thickness", "this")

        // Window mode pairs tex_x and tex_y with tex_scale, and the addScaling call below works on
        // that same tex_scale key in the same mode.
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

        addChecked("offset")
        setPro()
    }
}
