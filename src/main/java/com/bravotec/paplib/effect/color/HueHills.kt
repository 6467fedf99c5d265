/*
 * Defines a hue-hills effect built from the model's current pre-filter, with intensity and phase
 * refs bound and a shape the user can pan and scale through the x, y and size arguments; the
 * effect is marked pro.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class HueHills(model: Model, fragment: FragmentMain) : DynamicEffectType("Hue hills", object : Generator<Filter> {
    override fun eval(): com.bravotec.paplib.filter.color.HueHills {
        return com.bravotec.paplib.filter.color.HueHills.create(model.preFilter)
    }
}, Parameters.INTENSITY, Parameters.ANGLE_PRO, "moveAndScaleShape") {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
        // This name has to match the "moveAndScaleShape" entry in the parameter list above.
        addChecked("moveAndScaleShape")
        setPro()
    }
}
