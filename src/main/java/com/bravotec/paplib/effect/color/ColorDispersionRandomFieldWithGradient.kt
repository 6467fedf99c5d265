/*
 * Random dispersion driven by a gradient image: a LoadImage node gets a key for a bundled gradient
 * PNG and is wired in as the filter's source2. It is registered under the reference name "load",
 * which the gradient set-ref action targets.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.engine.DataProvider
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.LoadImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class ColorDispersionRandomFieldWithGradient(model: Model)
    : DynamicEffectType("Random Dispersion", {
    val load = LoadImage()
    /**
     * DataProvider turns the asset path into a key, which is wrapped in a Constant before it is
     * set as the loader's uri argument.
     */
    load.setArg("uri", Constant(DataProvider.getKey(DataProvider.Asset("gradients/grad0.png"))))
    val fragmentShader = model.preFilter
    val filter = com.bravotec.paplib.filter.color.ColorDispersionRandomFieldWithGradient.create(
        fragmentShader,
        10.0f,
        1.5f
    )

    filter.setArg("source2", load)
    filter.addRef("load", load)
    filter
}, arrayOf(Parameters.INTENSITY_RELATIVE, Parameters.RANDOMSEED, Parameters.GRADIENT_ITEM, "moveAndScale")) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "random", "this")
        // "load" is the name given to addRef in the block above; the two must be renamed together.
        applySetRefAction(model, "gradient", "load")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")

        setPro()
    }
}
