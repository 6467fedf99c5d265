/*
 * Sets up the Transparent Cube 3D perspective effect. The constructor supplies a lambda that
 * builds the cube filter from model.preFilter. getPreviewFilter derives a preview from a copy of
 * that filter with a fixed rotation, zoom and intensity. The init block links model references and
 * registers gesture mappings for three delegation modes: ModelRotation, ScaleAndPanShape and
 * Window.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class AvgCubeGL(model: Model) : DynamicEffectType(
        "Transparent Cube 3D",
        {com.bravotec.paplib.filter.perspective.AvgCubeGL.create(model.preFilter, 0f, 0f, 1f, 5f)},
        arrayOf(Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.DAMPENING_RELATIVE, Parameters.Utils.VIEW_ANGLE,
                Parameters.Utils.ASPECT_RATIO, "moveAndScale", "moveAndScaleShape", "modelRotation")
) {
    // The preview arguments are set on the result of filter.copy(), not on filter itself. The
    // intensity of 20 is set only in this preview among the cube previews here.
    override fun getPreviewFilter(): Filter {
            val renderFilter = filter.copy()
            renderFilter.setArg("rotation_x", 0.1f)
            renderFilter.setArg("rotation_y", -0.4f)
            renderFilter.setArg("view_scale", 2.1f)
            renderFilter.setArg("intensity", 20f)
            return renderFilter!!
        }

    init {

        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        // In ModelRotation mode, the two-axis translation writes rotation_x and rotation_y, and
        // the scaling writes model_scale.
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation,
                "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation,
                arrayOf("model_scale"),
                true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape,
                "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape,
                arrayOf("model_scale"),
                true)
        add2xTranslation(FragmentMain.DelegationMode.Window,
                "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window,
                arrayOf("view_scale"),
                true)
        // Starts with modelRotation checked, unlike CubeGL, which starts on moveAndScaleShape.
        addChecked("modelRotation")
        setPro()
    }
}
