/*
 * Defines the coloured ghosting effect. A generator builds a linear-ghosting filter with a yellow
 * colour over the model's pre-filter. A circular manipulator on the fragment's object layer starts
 * when the effect is applied and stops when it is cancelled. The body registers reference actions
 * for intensity, count, color and tolerance, adds shape-mode translation and scaling on x, y and
 * size, and ends with setPro().
 */
package com.bravotec.paplib.effect.overlay

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulatorHalfRadius
import com.bravotec.util.Generator

class ColoredLinearGhosting: DynamicEffectType {
    constructor(model: Model, fragment: FragmentMain) : super (
        "Ghosting (colored)",
        object : Generator<Filter> {
            // Returns the concrete filter.overlay.LinearGhosting, which Kotlin accepts as an
            // override of a Filter-returning eval.
            override fun eval(): com.bravotec.paplib.filter.overlay.LinearGhosting {
                val blader = model.preFilter
                // Takes the same first four arguments as the plain ghosting effect's create call,
                // plus Color.YELLOW and 45.0f.
                val linearGhosting =
                    com.bravotec.paplib.filter.overlay.LinearGhosting.createWithColor(blader, 5, 0.0f, 0.5f, Color.YELLOW, 45.0f)
                return linearGhosting
            }
        },
        Parameters.INTENSITY,
        Parameters.COUNT_1_10,
        Parameters.TOLERANCE,
        "color1",
        "moveAndScaleShape"
    ) {
        // Built once per effect, after the base constructor has finished, so `this` is usable
        // here. The apply and cancel lambdas share this one instance, so stop() always acts on the
        // object that start() ran on.
        val rotatingCircle = CircularManipulatorHalfRadius(fragment.objectLayerView2, this, "this", "x", "y", "size")
        applyAction {
            rotatingCircle.start()
        }
        cancelAction {
            rotatingCircle.stop()
        }
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count",     "this")
        applySetRefAction(model, "color",     "this")
        applySetRefAction(model, "tolerance", "this")
        // Uses the same "x", "y" and "size" keys that the manipulator above was given.
        addTranslationAndScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "x",
            "y",
            "size", false, false
        )
        addChecked("moveAndScaleShape")
        setPro()
    }
}
