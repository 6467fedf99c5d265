/*
 * Defines the Stripes effect, a fixed-mode shape displacement that uses Shapes.STRIPES1 on the
 * model's pre-filter. Both the Window and the ScaleAndPanShape gesture pairs are wired, and the
 * effect is marked with setPro.
 */
package com.bravotec.paplib.effect.breaks

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.shapes.Shapes
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class StripesGL(model: Model) :
    DynamicEffectType("Stripes", {
        /**
         * Uses the same factory as the Shapes effect, but with model scale 20 instead of that
         * effect's 0.05 default, and sets no regularity or view_scale afterwards.
         */
        com.bravotec.paplib.filter.shapes.ShapesGL.createDisplacement(model.preFilter, Shapes.STRIPES1.toString(), 20f, 0.05f, 0f)
    }, arrayOf(Parameters.Utils.DAMPENING_RELATIVE, Parameters.Utils.VIEW_ANGLE, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, "moveAndScale", "moveAndScaleShape")
    ) {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "random", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        add2xTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "view_x",
            "view_y",
            true,
            "view_scale",
            "view_angle"
        )
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("view_scale"), true)
        // Checks moveAndScaleShape rather than moveAndScale, unlike the other effects here.
        addChecked("moveAndScaleShape")
        setPro()
    }
}
