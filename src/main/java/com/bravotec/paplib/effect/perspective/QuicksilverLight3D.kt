/*
 * Defines an effect around HeightMapReflectLightGL with the same name, "Quicksilver 3D", and the
 * same gesture setup as the Quicksilver3D effect. Its parameter list has no DEPTH_MAP,
 * BACKGROUND_IMAGE or BACKGROUND_MODE, and it does not link a "background" argument. The
 * superclass receives the name, a lambda that builds the filter from the model's pre-filter, and
 * the user-facing descriptors. The init block then links argument names to the filter and
 * configures three gesture modes.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.perspective.HeightMapReflectLightGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.Parameters.Utils.AMBIENT_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.ASPECT_RATIO
import com.bravotec.paplib.ui.Parameters.Utils.COLOR_SCHEME
import com.bravotec.paplib.ui.Parameters.Utils.GAMMA
import com.bravotec.paplib.ui.Parameters.Utils.LIGHT_SOURCE_ANGLE_X
import com.bravotec.paplib.ui.Parameters.Utils.LIGHT_SOURCE_ANGLE_Y
import com.bravotec.paplib.ui.Parameters.Utils.LIGHT_SOURCE_DISTANCE
import com.bravotec.paplib.ui.Parameters.Utils.NORMAL_SMOOTHING
import com.bravotec.paplib.ui.Parameters.Utils.SHADOWS
import com.bravotec.paplib.ui.Parameters.Utils.SOURCE_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.SPECULAR
import com.bravotec.paplib.ui.Parameters.Utils.VIEW_ANGLE

class QuicksilverLight3D(model : Model) :
    DynamicEffectType(
        "Quicksilver 3D",
        {
            /**
             * The arguments 0f, 0f, 1f and 20f are the same as those Quicksilver3D passes to
             * HeightMapReflectGL.
             */
            HeightMapReflectLightGL.create(model.preFilter, 0f, 0f, 1f, 20f)
        },
        arrayOf(
            Parameters.INTENSITY_RELATIVE,
            COLOR_SCHEME,
            VIEW_ANGLE,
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
            "moveAndScale",
            "moveAndScaleShape",
            "modelRotation"
        ))
{
    // Each argument is linked to "this", the lambda's filter. The list is Quicksilver3D's set
    // minus "background", which matches the missing background descriptors.
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        // The rotation and shape modes both pinch "model_scale", so a size set in one mode carries
        // over to the other.
        add2xTranslation(DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        // The extra true and "view_scale" link the window pan to the view scale argument.
        add2xTranslation(DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(DelegationMode.Window, arrayOf("view_scale"), true)

        // "modelRotation" must match one of the mode keys listed in the constructor array.
        addChecked("modelRotation")

        setPro()
    }

    // The preview values (rotation 0.1 and -0.4, view_scale 2.1, intensity 20) go onto the result
    // of filter.copy(), not onto filter.
    override fun getPreviewFilter(): Filter {
        val f = filter.copy()
        f.setArg("rotation_x", 0.1f)
        f.setArg("rotation_y", -0.4f)
        f.setArg("view_scale", 2.1f)
        f.setArg("intensity", 20f)
        return f
    }

}
