/*
 * Defines an effect, also named "Height Map 3D", that runs the perspective HeightMapLightingGL
 * filter on model.preFilter plus a 10f blur of it passed as "source2". The factory registers the
 * blur as ref "blur", so init can bind "blur" and "depth" to it. Lighting keys such as shadows,
 * specular and gamma go to "this". The parameters combine the lighting entries with SMOOTHING and
 * DEPTH_MAP2, and the delegation modes and preview copy match the other perspective effects.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HeightMapLightingPreBlurredGL(model: Model) : DynamicEffectType(
    "Height Map 3D",
    {
        /**
         * The blur argument is 10f here, against 25f in HeightMapBalls and HeightMapGlitchy.
         */
        val blur = DynamicEffectType.makeBlur(model, model.preFilter, 10f)
        /**
         * The created filter class is HeightMapLightingGL, not a pre-blurred variant. The blurred
         * input comes only from the "source2" arg set below.
         */
        com.bravotec.paplib.filter.perspective.HeightMapLightingGL.create(model.preFilter, 0.0f, 0f, 1f, 5f).apply {
            setArg("source2", blur)
            addRef("blur", blur)
        }
    },
    arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.COLOR_SCHEME,
        Parameters.VIEW_ANGLE,
        Parameters.DEPTH_MAP2,
        Parameters.BACKGROUND_IMAGE,
        Parameters.ASPECT_RATIO,
        Parameters.SMOOTHING,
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
        applySetRefAction(model, "source", "this")
        // Only "blur" and "depth" target the blur ref; the other nine keys target "this", as in
        // HeightMapLightingGLTest1.
        applySetRefAction(model, "blur" , "blur")
        applySetRefAction(model, "depth", "blur")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        // The Window mode pairs view_x/view_y with view_scale, and the next call registers that
        // same key for scaling.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        addChecked("modelRotation")
    }


    override fun getPreviewFilter(): Filter {
        // The same four preview overrides as HeightMapLightingGLTest1 apply, so both lighting
        // variants preview with an identical camera and intensity.
        return getFilter().copy().apply {
            setArg("rotation_x", 0.1f)
            setArg("rotation_y", -0.4f)
            setArg("view_scale", 2.1f)
            setArg("intensity", 20f)
        }
    }
}
