/*
 * Defines the "Portals" dynamic effect and wires up its controls. Its generator builds a glitch
 * filter over the model's pre-filter. It also registers four parameter sets, two named modes,
 * reference actions for four parameters, and translation plus scaling handlers for both the shape
 * and the window delegation modes.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class GeomBreak6(model: Model)
    : DynamicEffectType("Portals",
        object : Generator<Filter> {
            /**
             * Runs on every eval call, so model.preFilter is read at that moment rather than
             * captured when the effect is constructed.
             */
            override fun eval(): Filter? = com.bravotec.paplib.filter.glitch.GeomBreak6.create(
                model.preFilter, 1.2f,
                85.0f, 0f, 10
            )
        },
            Parameters.Utils.INTENSITY, Parameters.Utils.COUNT_1_100, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, Parameters.Utils.VIEW_ANGLE,
            "moveAndScale", "moveAndScaleShape") {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", true, "model_scale", "model_angle")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale", "view_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("moveAndScaleShape")
        setPro()
    }
}
