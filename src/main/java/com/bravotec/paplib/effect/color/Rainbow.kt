/*
 * Defines a rainbow effect created with 50f over the model's current pre-filter, whose intensity,
 * falloff, light source angle, phase and thickness refs are bound in init. Like HueTunnel, it
 * pairs a circular half-radius manipulator on the fragment's object layer, started on apply and
 * stopped on cancel, with pan and scale gestures over the same x, y and size arguments.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulatorHalfRadius
import com.bravotec.util.Generator

class Rainbow(model: Model, fragment: FragmentMain) : DynamicEffectType("Rainbow", object : Generator<Filter> {

    override fun eval(): com.bravotec.paplib.filter.color.Rainbow {
        return com.bravotec.paplib.filter.color.Rainbow.create(model.preFilter, 50f)
    }
}, Parameters.INTENSITY, Parameters.LIGHT_SOURCE_ANGLE, Parameters.ANGLE_PRO, Parameters.THICKNESS, Parameters.FALLOFF, "moveAndScaleShape") {

    init {
        // Built before the apply and cancel lambdas, which capture it.
        val radius = CircularManipulatorHalfRadius(fragment.objectLayerView2, this, "this", "x", "y", "size")
        applyAction(Runnable { radius.start() })
        cancelAction(Runnable { radius.stop() })
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "falloff", "this")
        applySetRefAction(model, "light_source_angle", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
        addChecked("moveAndScaleShape")
    }
}
