/*
 * Defines a lens-blur effect over the pre-filtered image whose shape can be moved and scaled on
 * screen. A CircularManipulatorHalfRadius on the fragment's object layer starts when the effect is
 * applied and stops when it is cancelled. Radius and vignetting bind to the filter itself.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulatorHalfRadius
import com.bravotec.util.Generator

class LensBlur constructor(model: Model, fragment: FragmentMain) :
        DynamicEffectType(
                "Lens blur",
                Generator {
                    /**
                     * This class shares its simple name with the filter, so the filter is named
                     * fully qualified.
                     */
                    com.bravotec.paplib.filter.LensBlur.create(model.preFilter, 30f, 0.75f, 50f, 0f, 0f) }
                , Parameters.BLUR_RADIUS, Parameters.VIGNETTING, "moveAndScaleShape")
{
  init {
    val radius = CircularManipulatorHalfRadius(fragment.objectLayerView2, this, "this", "x", "y", "size")
    applyAction(Runnable { radius.start() })
    cancelAction(Runnable { radius.stop() })
    applySetRefAction(model, "radius", "this")
    applySetRefAction(model, "vignetting", "this")
    addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
    addChecked("moveAndScaleShape")
  }
}
