/*
 * Builds a bloom as a three-stage chain. The preFilter output is darkened by brightness, that
 * result is blurred, and the blur is blended back over the unmodified preFilter output. The blend
 * is the returned filter and holds the earlier stages under the refs blur and darken, which the
 * init block uses to route each parameter.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.color.BloomBlendGL
import com.bravotec.paplib.filter.color.PerBrightnessDarkenGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BloomGL(model: Model) :
    DynamicEffectType("Bloom",
        {
            val darken = PerBrightnessDarkenGL.create(model.preFilter, 50f);
            val blur = GaussianBlurTwoPass3.create(darken, 10f)
            val bloom = BloomBlendGL.create(model.preFilter, blur, 20f);
            bloom.addRef("blur", blur)
            bloom.addRef("darken", darken)
            bloom
        },
        arrayOf(
            Parameters.INTENSITY,
            Parameters.BLUR_RADIUS,
            Parameters.NORMALIZE,
            Parameters.HARDNESS,
            Parameters.GAMMA
        )) {

    init {
        // Radius goes to the blur stage and hardness to the darken stage; the other bindings
        // target the blend. The ref names must match those added in the factory.
        applySetRefAction(model, "radius", "blur")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "normalize", "this")
        applySetRefAction(model, "hardness", "darken")
        applySetRefAction(model, "gamma", "this")

        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
        addChecked("moveAndScaleShape")
    }
}
