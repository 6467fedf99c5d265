/*
 * Defines the "Torus Sphere 3D" effect. The superclass gets its title, a lambda that builds the
 * perspective filter from model.preFilter with 0, 0 and 1, and the controls to show. The init
 * block links filter arguments to the model and maps gestures in three delegation modes onto those
 * arguments. getPreviewFilter returns a posed copy of the filter.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class TorusSphereGL(model : Model) : DynamicEffectType(
    "Torus Sphere 3D",
    { com.bravotec.paplib.filter.perspective.TorusSphereGL.create(model.preFilter, 0.0f, 0.0f, 1.0f) },
    arrayOf(
        Parameters.INTENSITY,
        Parameters.REFLECTIVITY,
        Parameters.RADIUS,
        Parameters.BACKGROUND_MODE,
        Parameters.VIEW_ANGLE,
        Parameters.ASPECT_RATIO,
        Parameters.OBJECT_COLOR,
        Parameters.GLOW_COLOR,
        Parameters.BACKGROUND_COLOR,
        "moveAndScale",
        "moveAndScaleShape",
        "modelRotation")) {

    init {
        // Nine arguments are linked to the model by name, each with the reference "this".
        applySetRefAction(model, "source",       "this")
        applySetRefAction(model, "count",        "this")
        applySetRefAction(model, "intensity",    "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "background",   "this")
        applySetRefAction(model, "phase",        "this")
        applySetRefAction(model, "radius",       "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color",        "this")

        // Rotation mode and shape mode both scale model_scale, so a pinch in either mode changes
        // the same argument.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        addChecked("modelRotation")
        setPro()
    }

    override fun getPreviewFilter() : Filter {
        // Sets rotation_x to 0.1, rotation_y to -0.4 and view_scale to 2.1 on the copy, each
        // written as a fraction over 10.
        val previewFilter = filter.copy()
        previewFilter.setArg("rotation_x", +1.0f/10.0f)
        previewFilter.setArg("rotation_y", -4.0f/10.0f)
        previewFilter.setArg("view_scale", 21.0f/10.0f)
        return previewFilter
    }
}
