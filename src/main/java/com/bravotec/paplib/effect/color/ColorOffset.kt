/*
 * Defines a color-offset effect with two color controls, each tied to its own shape keys
 * (x1/y1/size1 and x2/y2/size2). On apply, each color button gets an extra toggle that moves
 * on-screen move-and-scale to that color's shape; cancel clears both toggles. Intensity,
 * vignetting and color bind to the filter itself.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.gui.ToggleAction
import com.bravotec.gui.ToolbarToggleColorButton
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.FunctionalViewGroup
import com.bravotec.util.Generator

class ColorOffset constructor(model: Model, fragment: FragmentMain) :
        DynamicEffectType(
                "Color offset",
                Generator {
                  com.bravotec.paplib.filter.color.ColorOffset.create(model.preFilter, 0f, -0.015f, 0.01f, 0.01f, 0xFFff00ff.toInt(), 0xFFffff00.toInt()) },
                Parameters.VIGNETTING, "color1", "color2", "moveAndScaleShape")
{
  init {
    // Each toggle switches gesture delegation to that button's own x, y and size keys, passing
    // true for the last two flags instead of the false used at setup.
    applyAction(Runnable {
      setToggleActionOnColorButton(fragment, "color1", ToggleAction { view, value ->  // value is ignored actually
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x1", "y1", "size1", true, true)
      })
      setToggleActionOnColorButton(fragment, "color2", ToggleAction { view, value ->  // value is ignored actually
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x2", "y2", "size2", true, true)
      })
    })
    cancelAction(Runnable {
      setToggleActionOnColorButton(fragment, "color1", null)
      setToggleActionOnColorButton(fragment, "color2", null)
    })
    // Until a color button is toggled, gestures drive the first shape's keys, with both trailing
    // flags false.
    addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x1", "y1", "size1", false, false)
    applySetRefAction(model, "intensity", "this")
    applySetRefAction(model, "vignetting", "this")
    applySetRefAction(model, "color", "this")
    addChecked("moveAndScaleShape")
  }

  // Installs (or clears, with null) the extra delegation toggle on the named color button.
  fun setToggleActionOnColorButton(fragment: FragmentMain, name: String, action: ToggleAction?) {
    // If the group or its activation button is absent, the name is skipped silently; the button is
    // cast to ToolbarToggleColorButton, so any other button type throws ClassCastException.
    val group: FunctionalViewGroup? = fragment.functionalViewGroups[name]
    if (group != null) {
      val activationButton = group.activationButton
      if (activationButton != null) {
        (activationButton as ToolbarToggleColorButton).setExtraToggleAction("delegate_change", action)
      }
    }
  }
}
