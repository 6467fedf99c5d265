/*
 * Defines the "Height Map Test1 3D" effect on the perspective HeightMapLightingGLTest1 filter over
 * model.preFilter, with no blur stage. Its parameter list adds lighting entries such as ambient
 * and source colour, shadows, specular and light-source distance and angles. The init block binds
 * the keys color, gamma, shadows and specular, like the others, to "this". The delegation modes
 * and the preview copy follow the same scheme as HeightMapGL.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HeightMapLightingGLTest1(model: Model) : DynamicEffectType(
    "Height Map Test1 3D",
    {
        com.bravotec.paplib.filter.perspective.HeightMapLightingGLTest1.create(model.preFilter, 0.0f, 0f, 1f, 5f)
    },
    arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.COLOR_SCHEME,
        Parameters.VIEW_ANGLE,
        Parameters.BACKGROUND_IMAGE,
        Parameters.ASPECT_RATIO,
        Parameters.AMBIENT_COLOR,
        Parameters.SOURCE_COLOR,
        Parameters.GAMMA,
        Parameters.SURFACE_SMOOTHNESS,
        Parameters.NORMAL_SMOOTHING,
        Parameters.SHADOWS,
        Parameters.SPECULAR,
        Parameters.LIGHT_SOURCE_DISTANCE,
        Parameters.LIGHT_SOURCE_ANGLE_X,
        Parameters.LIGHT_SOURCE_ANGLE_Y,
        "moveAndScale",
        "moveAndScaleShape",
        "modelRotation"
    )
) {
    init {
        // There are nine bindings, all targeting "this". shadows and specular are bound here,
        // though HeightMapGL binds neither.
        applySetRefAction(model,  "source", "this")
        applySetRefAction(model,  "intensity", "this")
        applySetRefAction(model,  "color_scheme", "this")
        applySetRefAction(model,  "color", "this")
        applySetRefAction(model,  "gamma", "this")
        applySetRefAction(model,  "phase", "this")
        applySetRefAction(model,  "shadows", "this")
        applySetRefAction(model,  "specular", "this")
        applySetRefAction(model,  "aspect_ratio", "this")

        // Rotation input writes rotation_x and rotation_y, which the preview below overrides to
        // 0.1 and -0.4 on its copy.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        addChecked("modelRotation")
    }


    override fun getPreviewFilter(): Filter {
        // All four overrides go to the copy. The intensity of 20 matches the value the other
        // height-map previews use.
        return getFilter().copy().apply {
            setArg("rotation_x", 0.1f)
            setArg("rotation_y", -0.4f)
            setArg("view_scale", 2.1f)
            setArg("intensity", 20f)
        }
    }
}
