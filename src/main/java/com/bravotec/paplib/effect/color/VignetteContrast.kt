/*
 * Defines a vignette-style contrast effect that is built like the brightness vignette but uses
 * Vignette2.createContrast. The circular manipulator starts on apply and stops on cancel. Contrast
 * and vignetting are linked to the model, and the circle's keys feed pan-and-scale delegation.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.Vignette2
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulatorHalfRadius
import com.bravotec.util.Generator

class VignetteContrast(model: Model, fragment: FragmentMain) : DynamicEffectType("Contrast",
        Generator<Filter> { Vignette2.createContrast(model.preFilter, 5f, -66f, 0.75f, 50f) },
        Parameters.run { CONTRAST_OUT }, Parameters.run { CONTRAST_IN },
        Parameters.run { VIGNETTING },
        "moveAndScaleShape") {
    init {
        // add manipulators
        val l = fragment.objectLayerView2
        // The manipulator shares the x, y and size keys with the addTranslationAndScaling call
        // below.
        val c = CircularManipulatorHalfRadius(l, this, "this", "x", "y", "size")
        applyAction { c.start() }
        cancelAction { c.stop() }

        // pass in vignetting & contrast
        applySetRefAction(model, "contrast", "this")
        applySetRefAction(model, "vignetting", "this")
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
        addChecked("moveAndScaleShape")
        // setPro is called unconditionally here, unlike the other shown effects, so every instance
        // of this effect is marked pro.
        setPro()
    }
}
