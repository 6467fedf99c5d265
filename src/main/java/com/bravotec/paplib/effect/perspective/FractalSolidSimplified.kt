/*
 * Defines the "Fractal Solid" effect. The constructor passes a display name, a lambda that builds
 * the perspective FractalSolidSimplified filter over model.preFilter, and the parameter list. The
 * init block binds filter keys by name through applySetRefAction. It then registers translation
 * and scaling keys for three FragmentMain delegation modes, checks one entry and calls setPro.
 * getPreviewFilter returns a copy of the built filter with a fixed rotation and view scale.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class FractalSolidSimplified(model: Model) : DynamicEffectType(
    "Fractal Solid",
    {
        /**
         * The filter class has the same simple name as this effect class, so it must be fully
         * qualified here; an unqualified name would resolve to this class instead.
         */
        com.bravotec.paplib.filter.perspective.FractalSolidSimplified.create(model.preFilter, 0f, 0f, 1f)
    },
    arrayOf(
        Parameters.COUNT_1_10,
        Parameters.ASPECT_RATIO,
        Parameters.MODE_0_4095,
        Parameters.COLOR_SCHEME,
        Parameters.SPECULAR,
        Parameters.VARIABILITY,
        Parameters.RANDOMSEED,
        Parameters.THICKNESS,
        Parameters.FOG,
        Parameters.GLOW_COLOR,
        Parameters.AMBIENT_COLOR,
        Parameters.SOURCE_COLOR,
        Parameters.TEXTURE_SCALE,
        Parameters.BACKGROUND_IMAGE,
        Parameters.BACKGROUND_MODE,
        Parameters.BACKGROUND_STYLE,
        Parameters.VIEW_ANGLE,
        Parameters.LIGHT_SOURCE_ANGLE_X,
        Parameters.LIGHT_SOURCE_ANGLE_Y,
        Parameters.GAMMA,
        "moveAndScale",
        "moveAndScaleShape",
        "modelRotation"
    )
) {
    // Every key is bound with target "this". No secondary filter or ref is created for this
    // effect, so no other target exists to bind to.
    init {
        applySetRefAction(model,  "source", "this")
        applySetRefAction(model,  "count", "this")
        applySetRefAction(model,  "intensity", "this")
        applySetRefAction(model,  "phase", "this")
        applySetRefAction(model,  "reflectivity", "this")
        applySetRefAction(model,  "background", "this")
        applySetRefAction(model,  "thickness", "this")
        applySetRefAction(model,  "balance", "this")
        applySetRefAction(model,  "detail", "this")
        applySetRefAction(model,  "gamma", "this")
        applySetRefAction(model,  "phase", "this")
        applySetRefAction(model,  "aspect_ratio", "this")
        applySetRefAction(model,  "radius", "this")
        applySetRefAction(model,  "scale", "this")
        applySetRefAction(model,  "light", "this")
        applySetRefAction(model,  "color", "this")
        applySetRefAction(model,  "color_scheme", "this")
        applySetRefAction(model,  "random", "this")
        applySetRefAction(model,  "variability", "this")
        applySetRefAction(model,  "specular", "this")
        applySetRefAction(model,  "background", "this")
        applySetRefAction(model,  "mode", "this")
        applySetRefAction(model,  "glow", "this")
        applySetRefAction(model,  "fog", "this")
        applySetRefAction(model,  "shadows", "this")

        // In ModelRotation mode the two translation axes write rotation_x and rotation_y. Scaling
        // in that mode edits model_scale, the same key that ScaleAndPanShape scales below.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        // Only the Window mode passes the extra true and "view_scale" arguments. That names the
        // same key that the following addScaling call registers for this mode.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        // The key matches the "modelRotation" string at the end of the parameter array.
        addChecked("modelRotation")
        // setPro runs after all bindings and delegation setup. The height-map effects in this
        // package do not call it.
        setPro()
    }


    override fun getPreviewFilter(): Filter {
        // The overrides are applied to the object returned by copy(), not to the one from
        // getFilter(). For example, view_scale 2.1 and rotation_y -0.4 replace the user's values
        // only in the preview copy.
        return getFilter().copy().apply {
            setArg("rotation_x", 0.1f)
            setArg("rotation_y", -0.4f)
            setArg("view_scale", 2.1f)
        }
    }
}
