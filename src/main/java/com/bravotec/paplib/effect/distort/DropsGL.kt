/*
 * Registers the Droplets effect as a two-filter chain. A Gaussian blur of model.preFilter is built
 * first and fed into the drops filter as a second input. It is also exposed under the ref name
 * "blur", so the init block can bind it alongside the drop filter's own refs.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.fractal.PerlinifyBorderAware
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class DropsGL (model: Model) : DynamicEffectType("Droplets", {
        /**
         * The blur must exist before DropsGL.create, because the same instance is both a source of
         * the drops filter and the target of the "blur" ref.
         */
        val blurFilter = GaussianBlurTwoPass3.createWithIntensity(model.preFilter, 4f)
        PerlinifyBorderAware.create(model.defaultNoiseFilter, 6)  // result unused
        val df = com.bravotec.paplib.filter.distort.DropsGL.create(model.preFilter,
                blurFilter,
                50f, 50f, 30f, 2.2f, 0f)
        /**
         * The "blur" name registered here is the one the init block binds with
         * applySetRefAction(model, "blur", "blur"), so both spellings must change together.
         */
        df.addRef("blur", blurFilter)
        /**
         * The lambda's last expression is its result, so the drops filter, not the blur, is what
         * the effect receives.
         */
        df
},
        Utils.BLUR_BACKGROUND, Utils.DISTORTION, Utils.REGULARITY, Utils.RANDOMSEED,
        Utils.RADIUS, Utils.RADIUS_VARIABILITY, Utils.PERTURBATION,
        Utils.MODEL_ANGLE_NAMED_ANGLE, "moveAndScale" ) {
    init {
        applySetRefAction(model, "blur", "blur")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")
        // Translation is also given "model_scale", the same key that the following addScaling
        // registers.
        add2xTranslation(DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
