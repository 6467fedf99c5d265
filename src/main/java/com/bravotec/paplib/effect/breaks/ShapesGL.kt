/*
 * Defines a configurable shape-displacement effect. The caller picks the name, the Shapes mode and
 * the starting model and view values, and the filter is built from them on the model's pre-filter.
 * Two gesture pairs are wired: Window mode drives model_x, model_y and model_scale, while
 * ScaleAndPanShape drives view_x, view_y, view_scale and view_angle.
 */
package com.bravotec.paplib.effect.breaks

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.shapes.Shapes
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class ShapesGL(model: Model, name: String, mode: Shapes, showRegularityParam: Boolean = false,
                    modelScale: Float = 0.05f, tx: Float = 0.05f, ty: Float = 0.0f,
                    viewScale: Float = 1f, regularity : Float = 100f) :
    DynamicEffectType(name, {
        /**
         * The Shapes value is passed in its string form. With the defaults, the call gets
         * modelScale 0.05, tx 0.05 and ty 0, and regularity 100 and view_scale 1 are set right
         * after.
         */
        com.bravotec.paplib.filter.shapes.ShapesGL.createDisplacement(model.preFilter, mode.toString(), modelScale, tx, ty).apply {
            setArg("regularity", regularity)
            setArg("view_scale", viewScale)
        }
    }, arrayOf(Parameters.Utils.DAMPENING_RELATIVE, Parameters.Utils.VIEW_ANGLE, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, "moveAndScale", "moveAndScaleShape")
    ) {
    init {
        // The regularity and random-seed groups are added only on request, but the regularity and
        // random keys below are linked either way.
        if (showRegularityParam) {
            addFunctionalViewGroup(Parameters.Utils.REGULARITY)
            addFunctionalViewGroup(Parameters.Utils.RANDOMSEED)
        }
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        add2xTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "view_x",
            "view_y",
            true,
            "view_scale",
            "view_angle"
        )
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("view_scale"), true)
        addChecked("moveAndScale")
    }
}
