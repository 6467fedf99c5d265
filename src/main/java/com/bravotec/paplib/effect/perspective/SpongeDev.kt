/*
 * Defines the "Fractal Solid (dev)" effect around the perspective SpongeDev filter built from the
 * model's pre-filter. Unlike its neighbours, it passes the filter builder as an explicit Generator
 * and spreads the descriptor array into the constructor's variable-length argument. Two
 * descriptors, DETAIL and BALANCE, are included only when model.settings.hasDev() returns true.
 * The init block links model argument names to the filter, binds gestures for three delegation
 * modes, and starts with model rotation checked. getPreviewFilter adjusts a copy for preview
 * display.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.Parameters.Utils.AMBIENT_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.ANGLE
import com.bravotec.paplib.ui.Parameters.Utils.ASPECT_RATIO
import com.bravotec.paplib.ui.Parameters.Utils.BACKGROUND_IMAGE
import com.bravotec.paplib.ui.Parameters.Utils.BACKGROUND_MODE
import com.bravotec.paplib.ui.Parameters.Utils.BACKGROUND_STYLE
import com.bravotec.paplib.ui.Parameters.Utils.BALANCE
import com.bravotec.paplib.ui.Parameters.Utils.COLOR_SCHEME
import com.bravotec.paplib.ui.Parameters.Utils.COUNT_1_10
import com.bravotec.paplib.ui.Parameters.Utils.DETAIL
import com.bravotec.paplib.ui.Parameters.Utils.FOG
import com.bravotec.paplib.ui.Parameters.Utils.GAMMA
import com.bravotec.paplib.ui.Parameters.Utils.GLOW
import com.bravotec.paplib.ui.Parameters.Utils.GLOW_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.LIGHT_SOURCE_ANGLE_X
import com.bravotec.paplib.ui.Parameters.Utils.LIGHT_SOURCE_ANGLE_Y
import com.bravotec.paplib.ui.Parameters.Utils.MODE_0_4095
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.SOURCE_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.TEXTURE_SCALE
import com.bravotec.paplib.ui.Parameters.Utils.THICKNESS
import com.bravotec.paplib.ui.Parameters.Utils.VARIABILITY
import com.bravotec.paplib.ui.Parameters.Utils.VIEW_ANGLE
import com.bravotec.util.Generator

/**
 * The effect and filter classes share the simple name SpongeDev, so the filter must be called by
 * its full package name.
 */
class SpongeDev(model : Model) : DynamicEffectType(
        "Fractal Solid (dev)",
         Generator { com.bravotec.paplib.filter.perspective.SpongeDev.create(model.preFilter, 0f, 0f, 1f) },
             *arrayOf(
                COUNT_1_10,
                ASPECT_RATIO,
                MODE_0_4095,
                COLOR_SCHEME,
                Parameters.SPECULAR,
                VARIABILITY,
                RANDOMSEED,
                THICKNESS,
                if (model.settings.hasDev()) DETAIL else null,
                if (model.settings.hasDev()) BALANCE else null,
                ANGLE,
                FOG,
                GLOW,
                GLOW_COLOR,
                AMBIENT_COLOR,
                SOURCE_COLOR,
                TEXTURE_SCALE,
                BACKGROUND_IMAGE,
                BACKGROUND_MODE,
                BACKGROUND_STYLE,
                VIEW_ANGLE,
                LIGHT_SOURCE_ANGLE_X,
                LIGHT_SOURCE_ANGLE_Y,
                GAMMA,
                "moveAndScale",
                "moveAndScaleShape",
                "modelRotation"))
{
    // Every link targets "this", the fractal filter. It includes "detail" and "balance" even when
    // their descriptors are null.
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "detail", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "scale", "this")
        applySetRefAction(model, "light", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "fog", "this")
        applySetRefAction(model, "shadows", "this")

        // Rotation and shape modes share "model_scale" as their pinch target.
        add2xTranslation(DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        // Window mode adds true and "view_scale" to the pan, linking it to the view scale pinched
        // on the next line.
        add2xTranslation(DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(DelegationMode.Window, arrayOf("view_scale"), true)

        // "modelRotation" must match one of the mode keys at the end of the constructor array.
        addChecked("modelRotation")

        setPro()
    }

    // The preview sets rotation (0.1, -0.4) and view_scale 2.1 on the result of filter.copy(), not
    // on filter, and leaves intensity unchanged.
    override fun getPreviewFilter(): Filter {
        val f = filter.copy()
        f.setArg("rotation_x", 0.1f)
        f.setArg("rotation_y", -0.4f)
        f.setArg("view_scale", 2.1f)
        return f
    }


}
