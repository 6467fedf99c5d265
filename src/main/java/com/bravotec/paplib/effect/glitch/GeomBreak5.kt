/*
 * Sets up the "Erratic Pixels" glitch as a locus effect. The constructor gives the base class the
 * model and fragment, the display name, and a lambda that builds the GeomBreak5 filter on
 * model.preFilter with 0.1f and 156f as starting arguments. It also passes the parameter keys and
 * the names of the move and scale modes. The init block then links model keys and gestures to that
 * filter.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GeomBreak5(model: Model, fragment: FragmentMain): LocusEffectType(
        model,
        fragment,
        "Erratic Pixels",
        { com.bravotec.paplib.filter.glitch.GeomBreak5.create(model.preFilter, 0.1f, 156f) },
        Parameters.COUNT_1_100,
        Parameters.MODE_0_4095,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScale",
        "moveAndScaleShape", "moveAndScaleLocus") {
    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // In shape mode, gestures drive model_x, model_y, model_scale and model_angle; in window
        // mode they drive the matching view_* keys.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,"model_x", "model_y", true, "model_scale", "model_angle")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale", "view_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        // Shape mode is the one marked as checked, so it matches the first delegation pair set up
        // above.
        addChecked("moveAndScaleShape")
        setPro()
    }
}
