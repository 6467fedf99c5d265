/*
 * Sets up the "Channel break" glitch as a plain dynamic effect. It takes no fragment and offers no
 * locus mode, only shape and window move and scale modes. The filter lambda wraps model.preFilter
 * in GeomBreakRGB. The init block links the model keys to that filter, then splits gestures into
 * model_* keys for the shape and view_* keys for the window.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GeomBreakRGB(model: Model): DynamicEffectType(
        "Channel break",
        { com.bravotec.paplib.filter.glitch.GeomBreakRGB.create(model.preFilter, 0.5f, 0.5f, 0.1f, 10) },
        Parameters.COUNT_1_100,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        "moveAndScaleShape",
        "moveAndScale") {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // For the shape, only the x and y keys are passed here, with no scale or angle key names,
        // unlike the window call two lines below.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,"model_x", "model_y", true)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale", "view_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("moveAndScaleShape")
        setPro()
    }
}
