/*
 * Defines the Portals effect over a GeomBreak6 filter built with fixed starting values. Four
 * parameters are bound to "this". Two separate sets of move and scale keys are wired: model_x,
 * model_y, model_scale and model_angle under ScaleAndPanShape, and the view_ equivalents under
 * Window, one set for each mode name passed to the constructor.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.glitch.GeomBreak6
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.ScaleAndPanShape
import com.bravotec.paplib.ui.FragmentMain.DelegationMode.Window
import com.bravotec.paplib.ui.Parameters.Utils.COUNT_1_100
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY
import com.bravotec.paplib.ui.Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.VIEW_ANGLE

class Portals(model: Model) : DynamicEffectType(
    "Portals",
    {
        /**
         * Unlike most effects here, the constructor takes no fragment, and nothing in init uses
         * one.
         */
        GeomBreak6.create(
            model.preFilter,
            1.2f, 85f, 0f, 10
        )
    },
    INTENSITY, COUNT_1_100, MODEL_ANGLE_NAMED_ANGLE, VIEW_ANGLE, "moveAndScale", "moveAndScaleShape"
) {
    init {
        this.applySetRefAction(model, "intensity", "this")
            .applySetRefAction(model, "count", "this")
            .applySetRefAction(model, "phase", "this")
            .applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(
            ScaleAndPanShape,
            "model_x",
            "model_y",
            true,
            "model_scale",
            "model_angle"
        )
        addScaling(ScaleAndPanShape, arrayOf("model_scale"), true)
        // The Window handler uses its own view_ keys, so it never writes the model_ keys used by
        // the shape handler above.
        add2xTranslation(Window, "view_x", "view_y", true, "view_scale", "view_angle")
        addScaling(Window, arrayOf("view_scale"), true)
        // Only the shape mode is checked, and it is marked Pro.
        addChecked("moveAndScaleShape")
            .setPro()
    }
}
