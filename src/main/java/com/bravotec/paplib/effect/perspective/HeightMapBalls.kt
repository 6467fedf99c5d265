/*
 * Defines "Sphere Surface", which runs the perspective HeightMapBalls filter over model.preFilter
 * and also feeds it a blurred version of that same prefilter. The factory lambda builds the blur
 * with makeBlur, passes it as the "source2" arg and registers it as the ref "blur". The init block
 * binds the "blur" and "depth" keys to that ref and every other key to "this". Delegation modes
 * and the preview copy follow the FractalSolidSimplified pattern, with intensity also fixed in the
 * preview.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HeightMapBalls(model: Model) : DynamicEffectType(
    "Sphere Surface",
    {
        /**
         * The blur reads the same model.preFilter as the main filter, with 25f as its makeBlur
         * argument.
         */
        val blur = DynamicEffectType.makeBlur(model, model.preFilter, 25f)
        com.bravotec.paplib.filter.perspective.HeightMapBalls.create(model.preFilter, 0.0f, 0f, 1f, 8f, 120f).apply {
            setArg("source2", blur)
            // The ref name "blur" is the string used as the third argument of the "blur" and
            // "depth" bindings in init.
            addRef("blur", blur)
        }
    },
    arrayOf(
        Parameters.INTENSITY_RELATIVE,
        Parameters.SMOOTHING,
        Parameters.VIEW_ANGLE,
        Parameters.DEPTH_MAP2,
        Parameters.BACKGROUND_IMAGE,
        Parameters.ASPECT_RATIO,
        Parameters.OBJECT_COLOR,
        Parameters.SOURCE_COLOR,
        Parameters.SPECULAR,
        Parameters.RESOLUTION_AS_COUNT,
        "moveAndScale",
        "moveAndScaleShape",
        "modelRotation"
    )
) {
    init {
        applySetRefAction(model,  "source", "this")
        // These two keys target the ref registered in the factory lambda, not "this". Renaming the
        // ref in addRef would require changing both bindings.
        applySetRefAction(model, "blur" , "blur")
        applySetRefAction(model,  "depth", "blur")
        applySetRefAction(model,  "intensity", "this")
        applySetRefAction(model,  "color_scheme", "this")
        applySetRefAction(model,  "color", "this")
        applySetRefAction(model,  "specular", "this")
        applySetRefAction(model,  "count", "this")
        applySetRefAction(model,  "gamma", "this")
        applySetRefAction(model,  "phase", "this")
        applySetRefAction(model,  "thickness", "this")
        applySetRefAction(model,  "glow", "this")
        applySetRefAction(model,  "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        // This is the same entry as the trailing "modelRotation" string in the parameter array.
        // Unlike FractalSolidSimplified, no setPro call follows.
        addChecked("modelRotation")
    }


    override fun getPreviewFilter(): Filter {
        return getFilter().copy().apply {
            setArg("rotation_x", 0.1f)
            setArg("rotation_y", -0.4f)
            setArg("view_scale", 2.1f)
            // Beyond the shared rotation and view_scale values, this preview also sets intensity
            // to 20 on the copy.
            setArg("intensity", 20f)
        }
    }
}
