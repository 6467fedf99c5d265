/*
 * Defines the "Hex Tiles" effect. A lambda builds a HexTilesGL filter on the model's pre-filter
 * with three 10f arguments, and an array lists its UI parameters. In init, six filter arguments
 * are linked to the model, and only Window gestures are registered for model position, angle and
 * scale. Then moveAndScale is passed to addChecked and setPro is called.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HexTilesGL(model: Model) : DynamicEffectType(
    "Hex Tiles",
    {
        /**
         * The three 10f values are passed as given; preFilter is read each time the lambda runs.
         */
        com.bravotec.paplib.filter.mirror.HexTilesGL.create(model.preFilter, 10f, 10f, 10f)
    }, arrayOf(
        Parameters.Utils.INTENSITY, Parameters.Utils.DISTORTION, Parameters.Utils.PIXELATION, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, Parameters.Utils.VIEW_ANGLE, Parameters.Utils.PERSPECTIVE, "moveAndScale"))
{
    init {
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "pixelation", "this")
        // sub_aspect_ratio is linked even though the parameter array has no aspect-ratio entry.
        applySetRefAction(model, "sub_aspect_ratio", "this")
        // Only Window mode gets gestures here; ScaleAndPanShape is not registered, and
        // moveAndScaleShape is absent from the list.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale", "model_angle")
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
