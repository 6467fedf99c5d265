/*
 * Defines a spiked-shape colour adjustment effect whose ShapeAdjustments filter also takes a spike
 * count. It exposes angle and spike-count parameters alongside brightness, contrast, saturation
 * and hue. The init block links each of these to the model and then adds pan-and-scale handling
 * for the shape, in the same way as the angle-free shape effect.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.ShapeAdjustments
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class SpikeShape(model: Model, shapeMode: String, count: Int, name: String, pro: Boolean = false) : DynamicEffectType(name,
        Generator<Filter> { ShapeAdjustments.create(model.preFilter, shapeMode, count, 10f, 0f, 0f, 0f, -15f, 0f, 0f, 0f) },
        Parameters.run { BRIGHTNESS_IN }, Parameters.run { BRIGHTNESS_OUT },
        Parameters.run { CONTRAST_IN }, Parameters.run { CONTRAST_OUT },
        Parameters.run { SATURATION_IN }, Parameters.run { SATURATION_OUT },
        Parameters.run { HUE_SHIFT_IN }, Parameters.run { HUE_SHIFT_OUT },
        Parameters.run { ANGLE_ANGLE }, Parameters.run { SPIKE_COUNT },
        "moveAndScaleShape") {
    init {
        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "contrast", "this")
        applySetRefAction(model, "saturation", "this")
        // Six references are linked here, one per parameter name; "angle" and "count" are the two
        // that the angle-free shape effect does not link.
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "hue", "this")
        applySetRefAction(model, "count", "this")
        addTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", true, "size")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "size", true)
        // This is the same "moveAndScaleShape" string passed to the base constructor, which marks
        // that option as checked.
        addChecked("moveAndScaleShape")
        if (pro) setPro()
    }
}
