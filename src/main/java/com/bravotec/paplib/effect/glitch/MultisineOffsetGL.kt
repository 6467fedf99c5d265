/*
 * Sets up the "Vertical desync" effect, whose factory chains an image loader into a multisine
 * offset filter built on the model's pre-filter. The loader reads a bundled gradient asset, feeds
 * the offset filter as "source2" and is registered under the ref "load".
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.engine.DataProvider
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.LoadImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class MultisineOffsetGL(model: Model) : DynamicEffectType(
    "Vertical desync",
    {
        val gradient = LoadImage().apply {
            // The asset path is turned into a DataProvider key and wrapped in a Constant, the form
            // the loader's "uri" argument takes here.
            val key = DataProvider.getKey(DataProvider.Asset("gradients/grad0.png"))
            setArg("uri",Constant(key))
        } as Filter
        com.bravotec.paplib.filter.glitch.MultisineOffsetGL.create(model.preFilter,45.0f,0.0f,0.0f,40.0f).apply {
            setArg("source2",gradient)
            addRef("load",gradient)
        }
    },
    arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.DISPERSION,
        Parameters.GRADIENT_ITEM,
        "moveAndScale"
    )
) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "dispersion", "this")
        // Only this key targets the "load" ref, so the gradient choice reaches the loader, not the
        // offset filter.
        applySetRefAction(model, "gradient", "load")

        add2xTranslation(
            FragmentMain.DelegationMode.Window, "model_x", "model_y", true,
            "model_scale"
        )
        addScaling(
            FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true
        )
        addChecked("moveAndScale")
    }
}
