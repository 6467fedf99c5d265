/*
 * Builds a colored bloom: a per-hue brightness stage works on the preFilter output, that result is
 * blurred, and the blur is blended back over the unmodified preFilter output. The blend is
 * returned and keeps the other two stages under the refs blur and darken.
 */
package com.bravotec.paplib.effect.blur

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.color.BloomBlendGL
import com.bravotec.paplib.filter.color.PerHueBrightnessGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HueBloomGL(model: Model) :
    DynamicEffectType("Colored Bloom",
        {
            val darken = PerHueBrightnessGL.create(model.preFilter, 0f, 0f, -100f, 20f, 30f);
            val blur = GaussianBlurTwoPass3.create(darken, 10f)
            val bloom = BloomBlendGL.create(model.preFilter, blur, 60f);
            bloom.addRef("blur", blur)
            bloom.addRef("darken", darken)
            bloom
        },
        arrayOf(
            Parameters.HUE,
            Parameters.INTENSITY,
            Parameters.BLUR_RADIUS,
            Parameters.NORMALIZE,
            Parameters.TOLERANCE,
            Parameters.GAMMA
        )) {

    init {
        // Hue and tolerance steer the per-hue stage, radius steers the blur, and the rest steer
        // the blend. The ref names must match those added with addRef in the factory.
        applySetRefAction(model, "hue", "darken")
        applySetRefAction(model, "radius", "blur")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "normalize", "this")
        applySetRefAction(model, "tolerance", "darken")
        applySetRefAction(model, "gamma", "this")

        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
        addChecked("moveAndScaleShape")
        setPro()
    }
}
