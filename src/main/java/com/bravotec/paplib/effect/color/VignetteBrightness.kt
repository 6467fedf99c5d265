/*
 * Defines a vignette-style brightness effect. A Vignette2 brightness filter is generated over the
 * model's pre-filter. A circular manipulator on the fragment's object layer is started when the
 * effect is applied and stopped when it is cancelled. Brightness and vignetting are linked to the
 * model, and the circle's keys are also wired to pan-and-scale delegation.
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

class VignetteBrightness(model: Model, fragment: FragmentMain) : DynamicEffectType("Brightness",
        Generator<Filter> { Vignette2.createBrightness(model.preFilter, 15f, -50f, 0.75f, 50f) },
        Parameters.run { BRIGHTNESS_OUT }, Parameters.run { BRIGHTNESS_IN },
        Parameters.run { VIGNETTING },
        "moveAndScaleShape") {

    init {
        // add manipulators
        val l = fragment.objectLayerView2
        // The manipulator edits this effect's x, y and size keys, the same keys given to
        // addTranslationAndScaling below, so on-canvas dragging and the pan-and-scale gestures
        // change one shared circle.
        val c = CircularManipulatorHalfRadius(l, this, "this", "x", "y", "size")
        applyAction { c.start() }
        cancelAction { c.stop() }

        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "vignetting", "this")
        // The two false flags match those used by the other vignette and tri-colour effects.
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
        addChecked("moveAndScaleShape")
    }
}
