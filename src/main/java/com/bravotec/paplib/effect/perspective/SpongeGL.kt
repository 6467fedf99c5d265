/*
 * Defines the "Sponge 3D" effect. The base DynamicEffectType gets three things: a display name, a
 * lambda that builds a filter from model.preFilter with 0f, 0f, 1f, and the list of parameter
 * controls for the effect. The init block links filter argument names to the model through
 * applySetRefAction. It then binds gestures, one delegation mode at a time, to rotation, model
 * position, view position and their scales. getPreviewFilter sets a fixed thumbnail pose on a copy
 * of the current filter.
 */
package com.bravotec.paplib.effect.perspective

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class SpongeGL(model: Model): DynamicEffectType(
    "Sponge 3D",
    { com.bravotec.paplib.filter.perspective.SpongeGL.create(model.preFilter, 0f, 0f, 1f) },
    arrayOf(Utils.COUNT_1_10, Utils.ASPECT_RATIO,
        Utils.MODE_0_4095, Utils.COLOR_SCHEME, Utils.SHADOWS, Utils.SPECULAR,
        Utils.VARIABILITY, Utils.RANDOMSEED, Utils.BACKGROUND_MODE, Utils.BACKGROUND_STYLE,
        Utils.LIGHT_SOURCE_ANGLE_X, Utils.LIGHT_SOURCE_ANGLE_Y,
        "moveAndScale", "moveAndScaleShape", "modelRotation")
) {
    // Each applySetRefAction call passes the same model and the target "this" and changes only the
    // argument name; the gesture bindings come after all of these calls.
    init {
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "reflectivity", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "aspect_ratio", "this")
        applySetRefAction(model, "light", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "color_scheme", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "specular", "this")
        applySetRefAction(model, "background", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "shadows", "this")

        add2xTranslation(FragmentMain.DelegationMode.ModelRotation, "rotation_x", "rotation_y")
        addScaling(FragmentMain.DelegationMode.ModelRotation, arrayOf("model_scale"), true)

        // ModelRotation and ScaleAndPanShape both scale through model_scale, so scaling in either
        // mode changes the same argument.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), true)

        add2xTranslation(FragmentMain.DelegationMode.Window, "view_x", "view_y", true, "view_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("view_scale"), true)
        // Of the three string entries at the end of the control list, modelRotation is the one
        // passed to addChecked.
        addChecked("modelRotation")
    }

    // The pose values go to filter.copy(), not to filter, so building a preview leaves the live
    // rotation and view scale as they were; for example, rotation_y becomes -0.4f in the copy
    // whatever the user chose.
    override fun getPreviewFilter(): Filter = filter.copy().also {
            it.setArg("rotation_x", 0.1f)
            it.setArg("rotation_y", -0.4f)
            it.setArg("view_scale", 2.1f)
        }
}
