/*
 * Registers the Hyperbolic Circles effect with DynamicEffectType by passing four things: a display
 * name, a factory lambda that wraps the model's preFilter in the circle-pack filter, the
 * adjustable parameters and the mode names. The init block then binds six model keys and maps the
 * Window, ScaleAndPanShape and Offset gesture modes onto filter arguments. The lambda is only
 * stored here, so the filter is built when the base type calls it.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.delegation.DelegationTranslationWithRotation
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HyperbolicCirclePackGL(model: Model) : DynamicEffectType(
    "Hyperbolic Circles",
    { model.preFilter.let { com.bravotec.paplib.filter.mirror.HyperbolicCirclePackGL.create(it) } },
    Parameters.MODEL_ANGLE,
    Parameters.TEX_ANGLE,
    Parameters.THICKNESS,
    Parameters.VARIABILITY,
    Parameters.ASPECT_RATIO,
    "moveAndScale", "moveAndScaleShape", "offset"
) {
    init {
        // Kotlin runs init after the superclass constructor, so each binding below is made on a
        // fully built DynamicEffectType. Each call passes the same model and "this" and differs
        // only in the key.
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "offset", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "aspect_ratio", "this")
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
