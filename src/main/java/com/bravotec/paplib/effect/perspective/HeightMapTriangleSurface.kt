/*
 * Defines the "Triangle Surface" effect. Its Generator blurs the model's pre-filter and builds a
 * HeightMapTriangleSurface filter that takes the blur as a second source. The init block maps
 * fourteen argument names to references and registers gesture pairs for three delegation modes.
 * getPreviewFilter returns a copy with fixed view settings.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils.ASPECT_RATIO
import com.bravotec.paplib.ui.Parameters.Utils.BACKGROUND_IMAGE
import com.bravotec.paplib.ui.Parameters.Utils.DEPTH_MAP2
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.OBJECT_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.REFLECTIVITY
import com.bravotec.paplib.ui.Parameters.Utils.RESOLUTION_AS_COUNT
import com.bravotec.paplib.ui.Parameters.Utils.SMOOTHING
import com.bravotec.paplib.ui.Parameters.Utils.SOURCE_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.SPECULAR
import com.bravotec.paplib.ui.Parameters.Utils.VIEW_ANGLE
import com.bravotec.util.Generator

class HeightMapTriangleSurface(model: Model)
    : DynamicEffectType(
        "Triangle Surface",
        Generator {
            /**
             * The blur is made first so that one instance can be passed as the "source2" argument
             * and also registered under the reference name "blur". The setRef mappings below
             * depend on that name.
             */
            val blur = DynamicEffectType.makeBlur(model, model.preFilter, 25.0f)
            com.bravotec.paplib.filter.perspective.HeightMapTriangleSurface.create(model.preFilter, 0f, 0f, 1f, 5f, 30f).also {
                it.setArg("source2", blur)
                it.addRef("blur", blur)
            }
        }
        ,
        INTENSITY_RELATIVE,
        REFLECTIVITY,
        SMOOTHING,
        VIEW_ANGLE,
        DEPTH_MAP2,
        BACKGROUND_IMAGE,
        ASPECT_RATIO,
        OBJECT_COLOR,
        SOURCE_COLOR,
        SPECULAR,
        RESOLUTION_AS_COUNT,
        "moveAndScale",
        "moveAndScaleShape",
        "modelRotation"
) {

    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "blur", "blur")
        // "depth" points at the blur reference, as "blur" does, and not at "this". The other
        // twelve names point at the surface filter.
        applySetRefAction(model, "depth", "blur")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        // In ModelRotation mode, dragging writes rotation_x and rotation_y. Scaling in this mode
        // and in ScaleAndPanShape both write model_scale.
        add2xTranslation(
                FragmentMain.DelegationMode.ModelRotation,
                "rotation_x",
                "rotation_y"
        )
        addScaling(
                FragmentMain.DelegationMode.ModelRotation,
                arrayOf("model_scale"),
                true
        )

        // ScaleAndPanShape moves model_x and model_y. Unlike Window mode, its translation passes
        // no scale argument.
        add2xTranslation(
                FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x",
                "model_y"
        )
        addScaling(
                FragmentMain.DelegationMode.ScaleAndPanShape,
                arrayOf("model_scale"),
                true
        )

        // Window mode pans view_x and view_y and scales view_scale. These are kept apart from the
        // model's own position and scale.
        add2xTranslation(
                FragmentMain.DelegationMode.Window,
                "view_x",
                "view_y",
                true,
                "view_scale"
        )
        addScaling(
                FragmentMain.DelegationMode.Window,
                arrayOf("view_scale"),
                true
        )

        addChecked("modelRotation")

    }

    // Sets fixed rotation, view scale and intensity on the object returned by filter.copy() and
    // returns it. The effect's own filter does not get these setArg calls.
    override fun getPreviewFilter(): Filter {
        val previewFilter = filter.copy()
        previewFilter.setArg("rotation_x", 0.1f)
        previewFilter.setArg("rotation_y", -0.4f)
        previewFilter.setArg("view_scale", 2.1f)
        previewFilter.setArg("intensity", 20.0f)

        return previewFilter
    }

}
