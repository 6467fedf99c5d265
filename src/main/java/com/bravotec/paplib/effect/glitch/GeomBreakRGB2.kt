/*
 * Sets up the locus version of the channel-break glitch. It builds GeomBreakRGB2 from the same
 * starting arguments used for "Channel break" and adds intensity and locus-mode parameters. The
 * init block links count, phase, intensity and aspect_ratio to the root filter. It then routes
 * shape gestures to model_* keys and window gestures to view_* keys, and marks the shape mode as
 * checked.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GeomBreakRGB2(model: Model, fragment: FragmentMain): LocusEffectType(
        model,
        fragment,
        "Channel break 2",
        { com.bravotec.paplib.filter.glitch.GeomBreakRGB2.create(model.preFilter, 0.5f, 0.5f, 0.1f, 10) },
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
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,"model_x", "model_y", true, "model_scale", "model_angle")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale", "view_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("moveAndScaleShape")
        setPro()
    }
}
