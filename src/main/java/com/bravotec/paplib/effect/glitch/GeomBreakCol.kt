/*
 * Sets up the "Col break" glitch as a locus effect. The filter lambda builds GeomBreakCol over
 * model.preFilter from three float seeds and a count of 10. Unlike GeomBreak5, it exposes an
 * intensity parameter where that effect has a mode. The init block links count, phase, intensity
 * and aspect_ratio to the root filter and assigns the shape and window gestures.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GeomBreakCol(model: Model, fragment: FragmentMain): LocusEffectType(
        model,
        fragment,
        "Col break",
        { com.bravotec.paplib.filter.glitch.GeomBreakCol.create(model.preFilter, 0f, 0f, 1f, 10) },
        Parameters.COUNT_1_100,
        Parameters.INTENSITY_RELATIVE,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScaleLocus", "moveAndScaleShape", "moveAndScale") {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // Shape gestures translate, scale and rotate through the model_* keys, while window
        // gestures use the view_* keys.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,"model_x", "model_y", true, "model_scale", "model_angle")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale", "view_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        // Marks moveAndScaleShape as checked, even though moveAndScaleLocus is listed first among
        // the mode names.
        addChecked("moveAndScaleShape")
        setPro()
    }
}
