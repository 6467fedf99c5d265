/*
 * Defines the "Reflective Mesh" effect, which draws the model's pre-filter as a
 * HeightMapTriangleSurface. It pairs that surface with a blurred version of the same input. The
 * filter lambda builds the blur first, feeds both the blur and the unblurred pre-filter into the
 * surface, and registers the blur under the name "blur". The init block can then link arguments to
 * either the surface ("this") or the blur ("blur"). Gesture bindings for rotation, shape pan/scale
 * and window pan/scale follow the same pattern as the other perspective effects.
 */
package com.bravotec.paplib.effect.perspective

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.perspective.HeightMapTriangleSurface
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils.ASPECT_RATIO
import com.bravotec.paplib.ui.Parameters.Utils.BACKGROUND_IMAGE
import com.bravotec.paplib.ui.Parameters.Utils.BACKGROUND_MODE_EXT
import com.bravotec.paplib.ui.Parameters.Utils.COLOR1A
import com.bravotec.paplib.ui.Parameters.Utils.DEPTH_MAP2
import com.bravotec.paplib.ui.Parameters.Utils.GLOW
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY_RELATIVE
import com.bravotec.paplib.ui.Parameters.Utils.NORMAL_SMOOTHING
import com.bravotec.paplib.ui.Parameters.Utils.OBJECT_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.REFLECTIVITY
import com.bravotec.paplib.ui.Parameters.Utils.RESOLUTION_AS_COUNT
import com.bravotec.paplib.ui.Parameters.Utils.SMOOTHING
import com.bravotec.paplib.ui.Parameters.Utils.SOURCE_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.SPECULAR
import com.bravotec.paplib.ui.Parameters.Utils.THICKNESS
import com.bravotec.paplib.ui.Parameters.Utils.VIEW_ANGLE

class ReflectiveMesh(model : Model) :
    DynamicEffectType(
        "Reflective Mesh",
        {
            /**
             * The blur must exist before the surface is configured, because the surface uses it
             * both as "source2" and as a named reference.
             */
            val blur = makeBlur(model, model.preFilter, 25f)
            /**
             * The arguments after the pre-filter are passed as given; apply runs the setArg and
             * addRef calls on the new surface and returns it as the lambda's result.
             */
            HeightMapTriangleSurface.create(model.preFilter, 0f, 0f, 1f, 5f, 30f).apply {
                setArg("source2", blur)
                // "source3" receives the unblurred pre-filter, while "source2" above receives the
                // blurred one.
                setArg("source3", model.preFilter)
                setArg("reflectivity", 13f)
                // Color.BLACK is an Android ARGB int, so this colour argument takes a packed
                // colour value.
                setArg("color3", Color.BLACK)
                // These defaults set the starting rotation_y to -1.7 and model_y to 0.2, along
                // with reflectivity, glow and thickness values.
                setArg("rotation_y", -1.7f)
                setArg("model_y", 0.2f)
                setArg("glow", 5f)
                setArg("thickness", 4f)
                // addRef registers the blur under the name "blur", which the "blur" and "depth"
                // links in init refer to.
                addRef("blur", blur)
            }
        }, arrayOf(
            INTENSITY_RELATIVE,
            REFLECTIVITY,
            GLOW,
            SMOOTHING,
            NORMAL_SMOOTHING,
            THICKNESS,
            VIEW_ANGLE,
            DEPTH_MAP2,
            BACKGROUND_IMAGE,
            ASPECT_RATIO,
            COLOR1A,
            OBJECT_COLOR,
            SOURCE_COLOR,
            SPECULAR,
            RESOLUTION_AS_COUNT,
            BACKGROUND_MODE_EXT,
            "moveAndScale",
            "moveAndScaleShape",
            "modelRotation"))
{
    init {
        applySetRefAction(model, "source", "this")
        // Both "blur" and "depth" are linked to the blur filter instead of "this", so those model
        // arguments reach the blur, not the surface.
        applySetRefAction(model, "blur", "blur")
        applySetRefAction(model, "depth", "blur")

        // The remaining arguments go to the surface itself.
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "shadows", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        // Rotation and shape modes share "model_scale", so a pinch in either mode changes the same
        // value.
        add2xTranslation(DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        // Window mode pans view_x/view_y with the extra true and "view_scale" arguments and
        // pinches view_scale.
        add2xTranslation(DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(DelegationMode.Window, arrayOf("view_scale"), true)

        // The checked key must be one of the mode strings in the constructor array.
        addChecked("modelRotation")

        setPro()
    }


    // Preview tweaks go to filter.copy(), not to filter. They overwrite the lambda's rotation_y of
    // -1.7 with -0.4 and add rotation_x 0.1, view_scale 2.1 and intensity 20.
    override fun getPreviewFilter(): Filter {
        val f = filter.copy()
        f.setArg("rotation_x", 0.1f)
        f.setArg("rotation_y", -0.4f)
        f.setArg("view_scale", 2.1f)
        f.setArg("intensity", 20f)
        return f
    }

}
