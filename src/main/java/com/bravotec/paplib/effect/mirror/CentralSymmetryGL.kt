/*
 * Defines the "Point Symmetry" effect. A lambda builds a CentralSymmetryGL filter on the model's
 * pre-filter, and an array lists its UI parameters. In init, six parameters are linked to the
 * model. Then translation and scaling gestures are registered for ScaleAndPanShape (model
 * position) and Window (texture position), and setPro is called.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class CentralSymmetryGL(model: Model) : DynamicEffectType(
    "Point Symmetry",
    {
        /**
         * preFilter is read each time this lambda runs; the two numbers are 0f and π/4, about
         * 0.785f.
         */
        com.bravotec.paplib.filter.mirror.CentralSymmetryGL.create(
            model.preFilter,
            0f, (Math.PI / 4.0).toFloat()
        )
    }, arrayOf(
        Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, Parameters.Utils.VIEW_ANGLE,
        Parameters.Utils.THICKNESS, Parameters.Utils.COLOR1A, Parameters.Utils.PERSPECTIVE, Parameters.Utils.ASPECT_RATIO, "moveAndScale", "moveAndScaleShape"))
{
    init {
        applySetRefAction(model, "perspective", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        // The model position goes to ScaleAndPanShape with flag false; the texture position goes
        // to Window with flag true, and both use view_angle.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y", false, "model_scale", "view_angle")
        addScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            arrayOf("tex_scale"), true
        )
        add2xTranslation(FragmentMain.DelegationMode.Window, "tex_x", "tex_y", true, "tex_scale", "view_angle")
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("tex_scale"), true
        )
        // moveAndScale comes from the string entries of the parameter array.
        addChecked("moveAndScale")
        setPro()
    }
}
