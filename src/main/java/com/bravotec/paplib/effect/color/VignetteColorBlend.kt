/*
 * Defines a vignette colour-blend effect. A Vignette filter blends a fixed starting colour over
 * the model's pre-filter. A circular manipulator on the fragment's object layer is tied to apply
 * and cancel, and the colour, intensity and vignetting references are linked to the model
 * alongside pan-and-scale of the circle.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.Vignette
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulatorHalfRadius
import com.bravotec.util.Generator

class VignetteColorBlend(model: Model, fragment: FragmentMain) : DynamicEffectType("Color blend",
        Generator<Filter> { Vignette.createColorBlend(model.preFilter, 50f, 0.75f, 50f, Color.rgb(10, 120, 100)) },
        Parameters.run { INTENSITY }, Parameters.run { VIGNETTING },
        "color1",
        "moveAndScaleShape") {

    init {
        // add manipulators
        val l = fragment.objectLayerView2
        val c = CircularManipulatorHalfRadius(l, this, "this", "x", "y", "size")
        // Each apply starts the manipulator and each cancel stops it, so the effect's lifecycle
        // controls when the circle runs.
        applyAction { c.start() }
        cancelAction { c.stop() }

        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "vignetting", "this")
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
        addChecked("moveAndScaleShape")
    }
}
