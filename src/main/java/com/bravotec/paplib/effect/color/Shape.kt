/*
 * Defines a configurable shape adjustment: the caller supplies the display name, a shape mode
 * forwarded to ShapeAdjustments, and whether the effect is pro. The generator passes eight
 * starting values with the model's current pre-filter; init binds the brightness, contrast,
 * saturation, angle and hue refs and lets the user pan and scale the shape through x, y and size.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.color.ShapeAdjustments
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class Shape(model: Model, shapeMode: String, name: String, pro: Boolean = false) : DynamicEffectType(name, object : Generator<Filter> {
    override fun eval(): Filter {
        return ShapeAdjustments.create(model.preFilter, shapeMode, 10f, 0f, 0f, 0f, -15f, 0f, 0f, 0f)
    }
}, Parameters.BRIGHTNESS_IN, Parameters.BRIGHTNESS_OUT, Parameters.CONTRAST_IN, Parameters.CONTRAST_OUT, Parameters.SATURATION_IN, Parameters.SATURATION_OUT, Parameters.HUE_SHIFT_IN, Parameters.HUE_SHIFT_OUT, Parameters.ANGLE_ANGLE, "moveAndScaleShape") {
    init {
        applySetRefAction(model, "brightness", "this")
        applySetRefAction(model, "contrast", "this")
        applySetRefAction(model, "saturation", "this")
        applySetRefAction(model, "angle", "this")
        applySetRefAction(model, "hue", "this")
        addTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", true, "size")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "size", true)
        addChecked("moveAndScaleShape")
        // With the default pro = false, setPro() is skipped.
        if (pro) {
            setPro()
        }
    }
}
