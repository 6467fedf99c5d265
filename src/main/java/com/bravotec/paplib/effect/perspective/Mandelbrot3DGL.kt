/*
 * Registers the "Mandelbrot 3D" effect around the Mandelbrot3DGL filter class, built directly from
 * model.preFilter. It exposes the fewest controls among these effects: intensity, reflectivity,
 * COUNT_1_100, view angle and aspect ratio, plus the three gesture keys. init binds those
 * parameters, along with source and phase, to the single filter. It then registers the usual
 * rotation, shape and window gestures and marks the effect with setPro.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Mandelbrot3DGL(model: Model) : DynamicEffectType("Mandelbrot 3D", {
    /**
     * The name is qualified because an unqualified Mandelbrot3DGL resolves to this effect class.
     */
    val filter = com.bravotec.paplib.filter.perspective.Mandelbrot3DGL.create(model.preFilter, 0f, 0f, 1f)
    filter
},arrayOf(Parameters.Utils.INTENSITY, Parameters.Utils.REFLECTIVITY, Parameters.Utils.COUNT_1_100, Parameters.Utils.VIEW_ANGLE, Parameters.Utils.ASPECT_RATIO, "moveAndScale", "moveAndScaleShape", "modelRotation")) {
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")

        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)

        // As in InfiniteGL, the shape pan-and-scale gesture is the one selected at start.
        addChecked("moveAndScaleShape")

        setPro()
    }

    // The preview uses the same pose as InfiniteGL on the copy: rotation (0.1, -0.4) and
    // view_scale 2.1.
    override fun getPreviewFilter(): Filter {
        val filter = this.filter.copy()
        filter.setArg("rotation_x", 0.1f)
        filter.setArg("rotation_y", -0.4f)
        filter.setArg("view_scale", 2.1f)
        return filter
    }
}
