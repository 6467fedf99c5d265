/*
 * Defines the "Spheres 3D" effect around the perspective SpheresGL filter applied to the model's
 * pre-filter. The superclass gets the name, a lambda that builds the filter, and descriptors for
 * count, radius, regularity, random seed, colours and background. The init block links argument
 * names to the filter and binds gestures for three delegation modes, with shape move/scale checked
 * at first.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils.ASPECT_RATIO
import com.bravotec.paplib.ui.Parameters.Utils.BACKGROUND_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.BACKGROUND_MODE
import com.bravotec.paplib.ui.Parameters.Utils.COUNT_1_32
import com.bravotec.paplib.ui.Parameters.Utils.GLOW_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY
import com.bravotec.paplib.ui.Parameters.Utils.OBJECT_COLOR
import com.bravotec.paplib.ui.Parameters.Utils.RADIUS
import com.bravotec.paplib.ui.Parameters.Utils.RANDOMSEED
import com.bravotec.paplib.ui.Parameters.Utils.REFLECTIVITY
import com.bravotec.paplib.ui.Parameters.Utils.REGULARITY
import com.bravotec.paplib.ui.Parameters.Utils.VIEW_ANGLE

/**
 * This class has the same simple name as the filter class, so the lambda below has to use the
 * filter's fully qualified name.
 */
class SpheresGL(model : Model) : DynamicEffectType(
        "Spheres 3D",
        {
            /**
             * Without the package prefix, SpheresGL here would resolve to this effect class, not
             * to the filter's create method.
             */
            com.bravotec.paplib.filter.perspective.SpheresGL.create(model.preFilter, 0f, 0f, 1f)
        },
        arrayOf(
                INTENSITY,
                REFLECTIVITY,
                COUNT_1_32,
                RADIUS,
                BACKGROUND_MODE,
                REGULARITY,
                RANDOMSEED,
                VIEW_ANGLE,
                ASPECT_RATIO,
                OBJECT_COLOR,
                GLOW_COLOR,
                BACKGROUND_COLOR,
                "moveAndScale",
                "moveAndScaleShape",
                "modelRotation"))
{
    // All links target "this", the sphere filter, including "count", "regularity", "random" and
    // "radius" for the sphere layout.
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color", "this")

        // Rotation and shape modes both scale "model_scale", so the size stays the same when the
        // user switches between them.
        add2xTranslation(DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        // The extra true and "view_scale" link the window pan to the scale that the next line
        // makes pinchable.
        add2xTranslation(DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(DelegationMode.Window, arrayOf("view_scale"), true)

        // Unlike the other perspective effects, this one starts in "moveAndScaleShape" mode; the
        // key must match an entry in the constructor array.
        addChecked("moveAndScaleShape")

        setPro()
    }

    // The preview sets rotation and view_scale on filter.copy() but leaves intensity at the
    // filter's own value.
    override fun getPreviewFilter(): Filter {
        val f = filter.copy()
        f.setArg("rotation_x", 0.1f)
        f.setArg("rotation_y", -0.4f)
        f.setArg("view_scale", 2.1f)
        return f
    }


}
