/*
 * Wires the Hyperbolic Sun effect to three gesture modes. Window moves, scales and rotates the
 * model through model_x, model_y, model_scale and model_angle. ScaleAndPanShape pans and scales
 * the texture, and Offset shifts offset_x and offset_y. Only angle, phase and offset are bound to
 * the model, matching the short parameter list.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HyperbolicSunGL(model: Model) : DynamicEffectType(
    "Hyperbolic Sun",
    { model.preFilter.let { com.bravotec.paplib.filter.mirror.HyperbolicSunGL.create(it) } },
    Parameters.MODEL_ANGLE,
    Parameters.TEX_ANGLE,
    "moveAndScale",
    "moveAndScaleShape", "offset"
) {
    init {
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "offset", "this")
        // Window drags go through a translation that also receives model_scale and model_angle,
        // with multipliers of 2f on both axes. The same setup appears in the circle-pack and
        // kaleidoscope effects.
        addTranslation(
            FragmentMain.DelegationMode.Window,
            DelegationTranslationWithRotation(
                "model_x",
                "model_y",
                true,
                "model_scale",
                "model_angle"
            ).setTranslationMultipliers(2f, 2f)
        )
        addXTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "tex_x",
            "tex_y",
            true,
            "tex_scale",
            3f
        )
        // Offset uses add2xTranslation without a scale key, unlike the texture mode above, which
        // passes tex_scale and 3f.
        add2xTranslation(
            FragmentMain.DelegationMode.Offset,
            "offset_x",
            "offset_y",
            true
        )
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("tex_scale"), true)
        addChecked("moveAndScaleShape")
        setPro()
    }
}
