/*
 * Builds a soft-focus effect: the pre-filtered image is blurred, and VignetteBlend mixes that blur
 * with the source inside a shape the user can move and scale. A circular manipulator runs between
 * apply and cancel. Radius goes to the inner blur ref, while intensity and vignetting go to the
 * returned blend.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Blur
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.VignetteBlend
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulatorHalfRadius
import com.bravotec.util.Generator

class SoftFocus constructor(model: Model, fragment: FragmentMain) :
        DynamicEffectType(
                "Soft focus",
                Generator {
                  val blur: Filter = Blur.create(model.preFilter, 10f)
                  val blend : Filter = VignetteBlend.createWithIntensity(model.preFilter, blur, 0f, 85f, 0.8f)
                  blend.addRef("blur", blur)
                  blend}
                , Parameters.INTENSITY, Parameters.BLUR_RADIUS, Parameters.VIGNETTING, "moveAndScaleShape")
{
  init {
    val radius = CircularManipulatorHalfRadius(fragment.objectLayerView2, this, "this", "x", "y", "size")
    applyAction(Runnable { radius.start() })
    cancelAction(Runnable { radius.stop() })
    // This binding targets the "blur" ref added in the generator, not the returned blend, so that
    // ref name must match.
    applySetRefAction(model, "radius", "blur")
    applySetRefAction(model, "intensity", "this")
    applySetRefAction(model, "vignetting", "this")
    addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
    addChecked("moveAndScaleShape")
  }
}
