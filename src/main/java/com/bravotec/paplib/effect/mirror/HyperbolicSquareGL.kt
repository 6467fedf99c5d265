/*
 * Sets up the Hyperbolic Square effect with no Window-mode model transform. Only texture pan and
 * scale and offset drags are wired, alongside bindings for phase, offset, vignetting and aspect
 * ratio. The factory lambda is stored for DynamicEffectType to call later.
 */
package com.bravotec.paplib.effect.mirror

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HyperbolicSquareGL(model: Model) : DynamicEffectType(
    "Hyperbolic Square",
    { model.preFilter.let { com.bravotec.paplib.filter.mirror.HyperbolicSquareGL.create(it) } },
    Parameters.TEX_ANGLE,
    Parameters.VIGNETTING,
    Parameters.ASPECT_RATIO,
    "moveAndScaleShape", "offset"
) {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "offset", "this")
        applySetRefAction(model, "vignetting", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // Texture panning and the tex_scale scaling below are both registered under
        // ScaleAndPanShape, so one gesture mode drives tex_x, tex_y and tex_scale together.
        addXTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "tex_x",
            "tex_y",
            true,
            "tex_scale",
            3f
        )
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("tex_scale"), true)
        add2xTranslation(
            FragmentMain.DelegationMode.Offset,
            "offset_x",
            "offset_y",
            true
        )
        addChecked("moveAndScaleShape")
        setPro()
    }
}
