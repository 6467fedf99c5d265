/*
 * Defines a three-colour colorize effect in which each colour has its own circular region on the
 * fragment's object layer. Applying the effect starts all three circle manipulators. It also hooks
 * each colour's toolbar button, so that toggling the button moves the pan-and-scale delegation
 * onto that colour's position and size keys. Cancelling the effect stops the manipulators and
 * clears those hooks. Intensity, saturation and colour are linked to the model, and delegation
 * starts on colour 1.
 */
package com.bravotec.paplib.effect.color

import android.graphics.Color
import android.view.View
import com.bravotec.gui.ToggleAction
import com.bravotec.gui.ToolbarToggleColorButton
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.TriColorizedImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulatorHalfRadius
import com.bravotec.util.Generator

/**
 * The generator builds a TriColorizedImage from model.preFilter with fixed starting values,
 * including Color.RED, Color.GREEN and Color.BLUE for the three colours.
 */
class TriColorize(model: Model, fragment: FragmentMain) : DynamicEffectType("Tri-colorize",
        Generator<Filter> { TriColorizedImage.create(model.preFilter, 75f, 50f, 0.3f, -0.3f, 1f, Color.RED, -0.3f, -0.3f, 1f, Color.GREEN, 0f, 0.5f, 1f, Color.BLUE) },
        Parameters.run { INTENSITY }, Parameters.run { SATURATION },
        "color1", "color2", "color3",
        "moveAndScaleShape") {

    init {
        // add manipulators
        val l = fragment.objectLayerView2
        // Each manipulator drives its own keys on this effect: circle 1 uses x1, y1 and size;
        // circle 2 uses x2, y2 and size2; circle 3 uses x3, y3 and size3.
        val c1 = CircularManipulatorHalfRadius(l, this, "this", "x1", "y1", "size")
        val c2 = CircularManipulatorHalfRadius(l, this, "this", "x2", "y2", "size2")
        val c3 = CircularManipulatorHalfRadius(l, this, "this", "x3", "y3", "size3")
        // On apply, the circles start, and each colour button gets a toggle action that points
        // delegation at that colour's keys, using the same arguments as the default call further
        // down.
        applyAction {
            c1.start()
            c2.start()
            c3.start()
            setToggleActionOnColorButton(fragment, "color1", object : ToggleAction {
                // Neither v nor active is read, so every toggle of this button retargets
                // delegation to colour 1's keys.
                override fun run(v: View, active: Boolean) {
                    addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x1", "y1", "size", false, false)
                }
            })
            setToggleActionOnColorButton(fragment, "color2", object : ToggleAction {
                override fun run(v: View, active: Boolean) {
                    addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x2", "y2", "size2", false, false)
                }
            })
            setToggleActionOnColorButton(fragment, "color3", object : ToggleAction {
                override fun run(v: View, active: Boolean) {
                    addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x3", "y3", "size3", false, false)
                }
            })
        }
        // Cancel mirrors apply: the same three circles stop, and passing null replaces each
        // button's "delegate_change" action.
        cancelAction {
            c1.stop()
            c2.stop()
            c3.stop()
            setToggleActionOnColorButton(fragment, "color1", null)
            setToggleActionOnColorButton(fragment, "color2", null)
            setToggleActionOnColorButton(fragment, "color3", null)
        }
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "color", "this")
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x1", "y1", "size", false, false) // default to color 1
        addChecked("moveAndScaleShape")
    }

    // Looks up the named view group and then its activation button, and returns without doing
    // anything if either one is missing. The button must be a ToolbarToggleColorButton, or the
    // cast throws ClassCastException. The action is registered under the "delegate_change" key.
    fun setToggleActionOnColorButton(fragment: FragmentMain, name: String, action: ToggleAction?) {
        val g = fragment.functionalViewGroups[name] ?: return
        ((g.activationButton ?: return) as ToolbarToggleColorButton).setExtraToggleAction("delegate_change", action)
    }
}
