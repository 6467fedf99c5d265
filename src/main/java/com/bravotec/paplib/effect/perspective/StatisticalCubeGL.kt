/*
 * Sets up the "Statistical Cube 3D" effect in the same pattern as the other perspective effects,
 * with three differences. Its filter factory passes a fourth value, 5f, after 0f, 0f, 1f. Its
 * controls are relative intensity, dampening, view angle and aspect ratio plus the three gesture
 * options. Its init block ends with setPro().
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class StatisticalCubeGL(model: Model): DynamicEffectType(
    "Statistical Cube 3D",
    { com.bravotec.paplib.filter.perspective.StatisticalCubeGL.create(model.preFilter, 0f, 0f, 1f, 5f) },
    arrayOf(Utils.INTENSITY_RELATIVE, Utils.DAMPENING,
        Utils.VIEW_ANGLE, Utils.ASPECT_RATIO,
        "moveAndScale", "moveAndScaleShape", "modelRotation")
) {
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        // dampening is linked here to match the DAMPENING control, which only this effect lists.
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("modelRotation")
        setPro()
    }

    // On top of the shared pose, the preview copy sets intensity to 20f; the live filter's
    // intensity is left unchanged.
    override fun getPreviewFilter(): Filter = filter.copy().also {
            it.setArg("rotation_x", 0.1f)
            it.setArg("rotation_y", -0.4f)
            it.setArg("view_scale", 2.1f)
            it.setArg("intensity", 20f)
        }
}
