/*
 * Defines the "Quicksilver 3D" effect around a HeightMapReflectGL filter built from the model's
 * pre-filter. The superclass constructor gets three things: a display name, a lambda that builds
 * the filter, and the descriptors and mode keys the user can adjust. The init block then links the
 * model's argument names to that filter and binds drag and pinch gestures for three delegation
 * modes. getPreviewFilter returns an adjusted copy of the filter, used when the effect is shown as
 * a preview.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.perspective.HeightMapReflectGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.Parameters.Utils.AMBIENT_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.ASPECT_RATIO
import com.bravotec.paplib.ui.Parameters.Utils.BACKGROUND_IMAGE
import com.bravotec.paplib.ui.Parameters.Utils.BACKGROUND_MODE
import com.bravotec.paplib.ui.Parameters.Utils.COLOR_SCHEME
import com.bravotec.paplib.ui.Parameters.Utils.DEPTH_MAP
import com.bravotec.paplib.ui.Parameters.Utils.GAMMA
import com.bravotec.paplib.ui.Parameters.Utils.LIGHT_SOURCE_ANGLE_X
import com.bravotec.paplib.ui.Parameters.Utils.LIGHT_SOURCE_ANGLE_Y
import com.bravotec.paplib.ui.Parameters.Utils.LIGHT_SOURCE_DISTANCE
import com.bravotec.paplib.ui.Parameters.Utils.NORMAL_SMOOTHING
import com.bravotec.paplib.ui.Parameters.Utils.SHADOWS
import com.bravotec.paplib.ui.Parameters.Utils.SOURCE_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.SPECULAR
import com.bravotec.paplib.ui.Parameters.Utils.VIEW_ANGLE

class Quicksilver3D(model : Model) :
        DynamicEffectType(
        "Quicksilver 3D",
        {
            /**
             * The filter is built inside a lambda, not built once here, so the superclass decides
             * when it is created.
             */
            HeightMapReflectGL.create(model.preFilter, 0f, 0f, 1f, 20f)
        },
        arrayOf(
            Parameters.INTENSITY_RELATIVE,
            COLOR_SCHEME,
            VIEW_ANGLE,
            DEPTH_MAP,
            BACKGROUND_IMAGE,
            ASPECT_RATIO,
            AMBIENT_COLOR,
            SOURCE_COLOR,
            GAMMA,
            NORMAL_SMOOTHING,
            SHADOWS,
            SPECULAR,
            LIGHT_SOURCE_DISTANCE,
            LIGHT_SOURCE_ANGLE_X,
            LIGHT_SOURCE_ANGLE_Y,
            BACKGROUND_MODE,
            "moveAndScale",
            "moveAndScaleShape",
            "modelRotation"
        ))
{
    // Every argument here is linked to the reference "this", the filter from the lambda above,
    // because this effect registers no secondary filter.
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        // A drag in rotation mode moves rotation_x and rotation_y, and a pinch changes
        // model_scale. ScaleAndPanShape mode scales that same model_scale argument below, so both
        // modes share one size value.
        add2xTranslation(DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        // Window mode pans view_x and view_y and also passes true and "view_scale", which ties the
        // pan to the view scale that the next line lets the user pinch.
        add2xTranslation(DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(DelegationMode.Window, arrayOf("view_scale"), true)

        // The string must equal one of the mode keys in the parameter array above, or no listed
        // mode matches it.
        addChecked("modelRotation")

        setPro()
    }

    // The preview values are set on the object returned by filter.copy(), not on filter itself:
    // rotation (0.1, -0.4), view_scale 2.1 and intensity 20.
    override fun getPreviewFilter(): Filter {
        val f = filter.copy()
        f.setArg("rotation_x", 0.1f)
        f.setArg("rotation_y", -0.4f)
        f.setArg("view_scale", 2.1f)
        f.setArg("intensity", 20f)
        return f
    }
}
