/*
 * Registers the "Four Corner Gradient" generator, marked with setPro. Its factory takes four
 * integer values and an angle, with no input filter. The constructor binds color, phase, posterize
 * and aspect_ratio, then registers Window-mode translation and scaling on the model keys.
 */
package com.bravotec.paplib.effect.generator

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class FourCornerGradientGL : DynamicEffectType {
    constructor(model: Model): super(
        "Four Corner Gradient",
        {
            // The four integer arguments appear as literals, not platform colour constants. The
            // trailing angle is computed as Math.PI / 2 in double precision and then converted to
            // Float.
            com.bravotec.paplib.filter.generator.FourCornerGradientGL.create(-16776961, -65536, -16711681, -256, (Math.PI / 2).toFloat())
        },
        arrayOf(
            Parameters.MODEL_ANGLE,
            Parameters.COLOR1A,
            Parameters.COLOR2A,
            Parameters.COLOR3A,
            Parameters.COLOR4A,
            Parameters.ASPECT_RATIO,
            Parameters.POSTERIZE,
            "moveAndScale"
        )
    ) {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "posterize", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // Window is the only delegation mode registered. Its translation and the following scaling
        // both use model_scale.
        add2xTranslation(
            FragmentMain.DelegationMode.Window,
            "model_x",
            "model_y",
            true,
            "model_scale",
            "model_angle"
        )
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("model_scale"),
            true
        )
        addChecked("moveAndScale")
        setPro()
    }
}
