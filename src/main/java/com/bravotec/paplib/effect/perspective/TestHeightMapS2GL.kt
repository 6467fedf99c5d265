/*
 * Registers the "Test B" variant; mode 1, for example, gives "Test B1". Apart from its name and
 * the filter class it builds, its setup matches the C variant. It uses the same factory values
 * after mode (0f, 0f, 1.0f, 5f, 20), the same controls including the depth map, and the same model
 * links and gesture modes.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class TestHeightMapS2GL(model: Model, mode: Int): DynamicEffectType(
    "Test B${mode}",
    { com.bravotec.paplib.filter.perspective.TestHeightMapS2GL.create(model.preFilter, mode, 0f, 0f, 1.0f, 5f, 20) },
    arrayOf(Utils.INTENSITY, Utils.COLOR_SCHEME,
        Utils.VIEW_ANGLE, Utils.DEPTH_MAP,
        Utils.ASPECT_RATIO,
        "moveAndScale", "moveAndScaleShape", "modelRotation")
) {
    // Only source, intensity, color_scheme, phase and aspect_ratio are linked to the model here.
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)
        // Window mode moves view_x and view_y and passes true and view_scale as extra arguments;
        // the next line adds scaling of view_scale itself.
        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        addChecked("modelRotation")
    }

    // The preview copy sets rotation to 0.1f and -0.4f, view scale to 2.1f and intensity to 20f,
    // leaving the effect's own filter unchanged.
    override fun getPreviewFilter(): Filter = filter.copy().also {
            it.setArg("rotation_x", 0.1f)
            it.setArg("rotation_y", -0.4f)
            it.setArg("view_scale", 2.1f)
            it.setArg("intensity", 20f)
        }

}
