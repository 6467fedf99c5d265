/*
 * Defines the "Blur Kaleidoscope" effect. A lambda builds a BlurKaleidoscopeGL filter on the
 * model's current pre-filter, and an array lists its UI parameters. In init, six parameters are
 * linked to the model. Window gestures then drive the model position, rotation and scale, while
 * ScaleAndPanShape gestures drive the texture position and scale.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.EffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BlurKaleidoscopeGL(model: Model) : DynamicEffectType(
    "Blur Kaleidoscope",
    {
        /**
         * 1.25f is passed straight to create; preFilter is read each time the lambda is invoked.
         */
        com.bravotec.paplib.filter.mirror.BlurKaleidoscopeGL.create(model.preFilter, 1.25f)
    },
    arrayOf(
        Parameters.Utils.TEX_ANGLE, Parameters.Utils.MODEL_ANGLE,
        Parameters.Utils.BLUR, Parameters.Utils.VIGNETTING, Parameters.Utils.OFFSET1D, Parameters.Utils.PERSPECTIVE, Parameters.Utils.ASPECT_RATIO, "moveAndScale", "moveAndScaleShape")
)
{
    init {
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "blur", "this")
        applySetRefAction(model, "offset", "this")
        applySetRefAction(model, "vignetting", "this")
        // Window drags move model_x/model_y with multipliers of 2 on both axes and carry
        // model_angle; the as cast throws ClassCastException during construction if the returned
        // object is not an EffectType.Delegation.
        addTranslation(FragmentMain.DelegationMode.Window,
            DelegationTranslationWithRotation("model_x", "model_y", true, "model_scale",
                "model_angle").setTranslationMultipliers(2f, 2f) as EffectType.Delegation)
        // The trailing 3f is forwarded to addXTranslation as given.
        addXTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
            "tex_x", "tex_y", true, "tex_scale", 3f)
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"), true)
        addScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            arrayOf("tex_scale"), true)
        // moveAndScaleShape, not moveAndScale, is the name passed to addChecked here.
        addChecked("moveAndScaleShape")
    }
}
