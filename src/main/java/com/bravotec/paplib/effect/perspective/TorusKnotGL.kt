/*
 * Configures the "Torus Knot 3D" effect, which differs from the plain torus in how it seeds count
 * and in its controls. The factory builds a filter from model.preFilter with 0f, 0f, 1f and then
 * sets count to 6 on it. COUNT_1_100 is the first control listed, and perturbation does not
 * appear. Init links nine model arguments, binds rotation, shape and window gestures, checks
 * modelRotation and calls setPro().
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class TorusKnotGL(model: Model): DynamicEffectType(
    "Torus Knot 3D",
    { com.bravotec.paplib.filter.perspective.TorusKnotGL.create(model.preFilter, 0f, 0f, 1f).also { it.setArg("count", 6) } },
    arrayOf(Utils.COUNT_1_100,
        Utils.INTENSITY,
        Utils.REFLECTIVITY, Utils.RADIUS, Utils.BACKGROUND_MODE, Utils.VIEW_ANGLE,
        Utils.ASPECT_RATIO, Utils.OBJECT_COLOR, Utils.GLOW_COLOR, Utils.BACKGROUND_COLOR,
        "moveAndScale", "moveAndScaleShape", "modelRotation")
) {
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "color", "this")
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        // ScaleAndPanShape shares model_scale with ModelRotation, so both scaling bindings act on
        // the same argument.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("modelRotation")
        setPro()
    }

    // The preview copy gets the shared pose of 0.1f, -0.4f and view scale 2.1f; count and the
    // colours keep their current values.
    override fun getPreviewFilter(): Filter = filter.copy().also {
            it.setArg("rotation_x", 0.1f)
            it.setArg("rotation_y", -0.4f)
            it.setArg("view_scale", 2.1f)
        }
}
