/*
 * Builds a lighter bloom with no darkening stage: the preFilter output is blurred, and the blur is
 * blended back over the unmodified preFilter output. The blend is returned with the blur held
 * under the ref blur. The radius binding therefore reaches the blur, while the other bindings
 * target the blend.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.color.BloomBlendGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BloomSimple(model: Model) :
    DynamicEffectType(
        "Bloom",
        {
            val blur = GaussianBlurTwoPass3.create(model.preFilter, 30f)
            val bloom = BloomBlendGL.create(model.preFilter, blur, 35f)
            bloom.addRef("blur", blur)
            bloom
        },
        arrayOf(Parameters.INTENSITY, Parameters.BLUR_RADIUS, Parameters.NORMALIZE)
    ) {

    init {
        applySetRefAction(model, "radius", "blur")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "normalize", "this")
        applySetRefAction(model, "gamma", "this")

        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
        addChecked("moveAndScaleShape")
    }
}
