/*
 * Sets up the Color Offset dynamic effect with two colors whose offsets are moved and scaled
 * separately. Gestures start out targeting the first color's x1, y1 and scale1. While the effect
 * is applied, each color button's toggle re-delegates gestures to that color's fields, and
 * cancelling sets both toggle hooks back to null.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.gui.ToggleAction
import com.bravotec.gui.ToolbarToggleColorButton
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class ColorOffsetGL(model: Model, fragment: FragmentMain) : DynamicEffectType(
        "Color Offset",
        { com.bravotec.paplib.filter.color.ColorOffsetGL.create(model.preFilter, 0.0f, -16711681, -65281, -0.015f, 0.01f, 1.0f, 0.01f, -0.01f, 1.0f) },
        Utils.VIGNETTING,
        Utils.BLUR,
        Utils.COLOR1A,
        Utils.COLOR2A,
        "moveAndScaleShape") {
    init {

        applyAction(
            {
                // Each color button moves the delegated pan/scale gesture to its own offset
                setToggleActionOnColorButton(fragment, Utils.COLOR1A) { ftm, status ->
                    add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x1", "y1", "scale1", false, false)
                }
                setToggleActionOnColorButton(fragment, Utils.COLOR2A) { ftm, status ->
                    add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x2", "y2", "scale2", false, false)
                }
            })

        // Replaces the delegate_change actions set in applyAction with null on both color buttons.
        cancelAction({
                setToggleActionOnColorButton(fragment, Utils.COLOR1A, null)
                setToggleActionOnColorButton(fragment, Utils.COLOR2A, null)
            })

        // Gives gestures a starting target before either button's toggle action has run.
        add2xTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x1", "y1", "scale1", false, false)
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "blur", "this")
        applySetRefAction(model, "vignetting", "this")
        applySetRefAction(model, "color", "this")
        addChecked("moveAndScaleShape")
    }

    // Looks up the functional view group by name and sets its activation button's delegate_change
    // toggle action. A missing group or button leaves everything unchanged, and the cast requires
    // the button to be a ToolbarToggleColorButton.
    fun setToggleActionOnColorButton(fragment: FragmentMain, name: String, action: ToggleAction?) {
        val btn = fragment.functionalViewGroups.get(name)?.activationButton
        if (btn != null) (btn as ToolbarToggleColorButton).setExtraToggleAction("delegate_change", action)
    }
}
