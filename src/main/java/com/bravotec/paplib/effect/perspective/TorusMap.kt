/*
 * Configures the "Torus Map" effect. Its factory passes model.preFilter with 0.0f, PI/2 and 2.0f.
 * Its controls include blend, texture angle, a pro colour entry and an offset option. Beside the
 * rotation, shape and window modes, init adds a fourth gesture mode, Offset, which moves tex_x and
 * tex_y and scales tex_scale; offset is the checked option.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class TorusMap(model: Model): DynamicEffectType(
    "Torus Map",
    { com.bravotec.paplib.filter.perspective.TorusMap.create(model.preFilter, 0.0f, (Math.PI/2).toFloat(), 2.0f) },
    arrayOf(Utils.RADIUS, Utils.BLEND, Utils.VIEW_ANGLE, Utils.TEX_ANGLE,
        Utils.ASPECT_RATIO, Utils.COLOR1A_PRO,
        "moveAndScale", "offset", "modelRotation")
) {
    init {
        applySetRefAction(model, "source", "this")
        // blend is linked here to match the BLEND control, which none of the other effects in this
        // package list.
        applySetRefAction(model, "blend", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        // Offset mode passes false where Window passes true and names tex_scale as its companion
        // scale; the next line adds scaling of tex_scale.
        add2xTranslation(FragmentMain.DelegationMode.Offset, "tex_x", "tex_y", false, "tex_scale")
        addScaling(FragmentMain.DelegationMode.Offset, arrayOf("tex_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        // Of the three string entries in the control list, offset is the one passed to addChecked.
        addChecked("offset")
    }
}
