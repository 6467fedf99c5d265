/*
 * Sets up the "Spectrum Gradient" effect. Its filter chain has two stages: a LoadImage filter
 * whose "uri" is a constant asset key feeds a GradientFromSourceGL filter, which keeps the loader
 * under the ref name "load". Kotlin runs the init block after the DynamicEffectType constructor.
 * That block binds model refs to the filter. It registers translation and scaling for two
 * delegation modes. It then marks "moveAndScaleShape" as checked.
 */
package com.bravotec.paplib.effect.generator

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.engine.DataProvider
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.LoadImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GradientFromSourceGL(model: Model) : DynamicEffectType(
    "Spectrum Gradient",
    {
        /**
         * The loader is built once and then used twice: it is passed to create and registered with
         * addRef. Building it twice would give two separate loader instances.
         */
        LoadImage().apply {
            setArg("uri", Constant(DataProvider.getKey(DataProvider.Asset("gradients/grad0.png"))))
        }.let {
            // This name is fully qualified because, inside this class, the bare
            // GradientFromSourceGL would mean the effect class itself.
            com.bravotec.paplib.filter.generator.GradientFromSourceGL.create(
                it, 0f, 1f
            ).apply {
                addRef("load", it)
            }
        }
    },
    arrayOf(
        Parameters.Utils.GRADIENT_ITEM,
        Parameters.Utils.DISTORTION,
        Parameters.Utils.VIEW_ANGLE,
        Parameters.Utils.HUE,
        Parameters.Utils.ASPECT_RATIO,
        Parameters.Utils.POSTERIZE,
        "moveAndScale",
        "moveAndScaleShape"
    )
) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "hue", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "posterize", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // Unlike the other refs, "gradient" targets "load", the name given to addRef in the
        // factory. Renaming one without the other breaks the link.
        applySetRefAction(model, "gradient", "load")
        // ScaleAndPanShape mode uses the model_* keys, while Window mode below uses the view_*
        // keys, so each mode has its own position, scale and angle.
        add2xTranslation(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            "model_x",
            "model_y",
            true,
            "model_scale",
            "model_angle"
        )
        addScaling(
            FragmentMain.DelegationMode.ScaleAndPanShape,
            arrayOf("model_scale"),
            true
        )
        add2xTranslation(
            FragmentMain.DelegationMode.Window,
            "view_x",
            "view_y",
            true,
            "view_scale",
            "view_angle"
        )
        addScaling(
            FragmentMain.DelegationMode.Window,
            arrayOf("view_scale"),
            true
        )
        // This string must match one of the two move entries in the parameter array above.
        addChecked("moveAndScaleShape")
    }
}
