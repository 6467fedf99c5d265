/*
 * Defines a saturation vignette that uses Vignette2 rather than Vignette, taking separate outer
 * and inner saturation parameters. It shares the circle manipulator, apply and cancel pairing and
 * pan-and-scale setup of the sibling effects, and it is flagged as pro.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.color.Vignette2
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulatorHalfRadius
import com.bravotec.util.Generator

class VignetteSaturation(model: Model, fragment: FragmentMain): DynamicEffectType(
    "Saturation",
    Generator { Vignette2.createSaturation(model.preFilter, 30f, -100f, .75f, 50f) },
    Parameters.Utils.SATURATION_OUT,
    Parameters.Utils.SATURATION_IN,
    Parameters.Utils.VIGNETTING,
    "moveAndScaleShape"
) {
    init {
        val radius = CircularManipulatorHalfRadius(fragment.objectLayerView2, this, "this","x", "y", "size")
        applyAction { radius.start() }
        cancelAction { radius.stop() }
        // The model key here is saturation, not intensity as in the other three.
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "vignetting", "this")
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
        addChecked("moveAndScaleShape")
        // setPro runs last, after all actions and checks are registered.
        setPro()
    }
}
