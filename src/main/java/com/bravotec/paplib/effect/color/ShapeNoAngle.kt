/*
 * Defines a shape-based colour adjustment effect that has no angle control. Whenever a filter is
 * needed, a ShapeAdjustments filter is built over the model's pre-filter for the given shape mode.
 * The init block then links the brightness, contrast, saturation and hue references to the model
 * and sets up panning and scaling of the shape. The effect is marked pro only when the caller asks
 * for it.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.ShapeAdjustments
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

/**
 * The generator lambda captures model and shapeMode, so each filter it creates reads
 * model.preFilter at the moment the lambda runs, not when the effect is constructed.
 */
class ShapeNoAngle(model: Model, shapeMode: String, name: String, pro: Boolean = false) :
    DynamicEffectType(name,
            Generator<Filter> { ShapeAdjustments.create(model.preFilter, shapeMode, 10f, 0f, 0f, 0f, -15f, 0f, 0f, 0f) },
            Parameters.run { BRIGHTNESS_IN }, Parameters.run { BRIGHTNESS_OUT },
            Parameters.run { CONTRAST_IN }, Parameters.run { CONTRAST_OUT },
            Parameters.run { SATURATION_IN }, Parameters.run { SATURATION_OUT },
            Parameters.run { HUE_SHIFT_IN }, Parameters.run { HUE_SHIFT_OUT },
            "moveAndScaleShape") {
    init {
        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "contrast", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "hue", "this")
        // Translation and scaling both use the ScaleAndPanShape mode and the same "size" key, so
        // panning and resizing act on one shape.
        addTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", true, "size")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "size", true)
        addChecked("moveAndScaleShape")
        // pro defaults to false, so setPro runs only when a caller passes true.
        if (pro) setPro()
    }
}
