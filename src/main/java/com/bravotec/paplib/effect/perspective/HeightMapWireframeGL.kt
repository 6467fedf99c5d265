/*
 * Registers the legacy wireframe effect, which draws a height map from model.preFilter and takes
 * its depth from a blurred copy of that image. The builder lambda makes a blur of strength 25f,
 * passes it to the wireframe filter as "source2" and registers it under the ref name "blur". init
 * binds the "blur" and "depth" parameters to that ref and every other parameter to the main
 * filter. getPreviewFilter sets its preview pose on the object returned by copy(), not on
 * this.filter.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class HeightMapWireframeGL(model: Model) : DynamicEffectType("Wireframe (legacy))", {
    val filter = DynamicEffectType.makeBlur(model, model.preFilter, 25f)
    /**
     * The full package path is needed because, inside this class, the short name
     * HeightMapWireframeGL resolves to the effect class itself.
     */
    val filter1 = com.bravotec.paplib.filter.perspective.HeightMapWireframeGL.create(model.preFilter, 0f, 0f, 1f, 5f, 40f)
    filter1.setArg("source2", filter)
    /**
     * The ref name "blur" must match the target string that init passes for both the "blur" and
     * "depth" bindings.
     */
    filter1.addRef("blur", filter)
    filter1
}, arrayOf(
    Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.THICKNESS, Parameters.Utils.GLOW, Parameters.Utils.SMOOTHING, Parameters.Utils.COLOR_SCHEME, Parameters.Utils.VIEW_ANGLE, Parameters.Utils.DEPTH_MAP2, Parameters.Utils.BACKGROUND_IMAGE, Parameters.Utils.ASPECT_RATIO, Parameters.Utils.COLOR1A, Parameters.Utils.COUNT_1_1000, "moveAndScale", "moveAndScaleShape", "modelRotation")) {
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "blur", "blur")
        // depth goes to the blur ref instead of "this", unlike the object variant, which has no
        // blur.
        applySetRefAction(model, "depth", "blur")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "gamma", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        // This effect starts with the rotation gesture selected, whereas the object variant starts
        // with "moveAndScale".
        addChecked("modelRotation")
    }

    override fun getPreviewFilter(): Filter {
        val filter = this.filter.copy()
        // These values replace the lambda's settings on the copy only: rotation (0.1, -0.4),
        // view_scale 2.1 and intensity 20f.
        filter.setArg("rotation_x", 0.1f)
        filter.setArg("rotation_y", -0.4f)
        filter.setArg("view_scale", 2.1f)
        filter.setArg("intensity", 20f)
        return filter
    }
}
