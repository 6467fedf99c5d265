/*
 * Defines a hue-tunnel effect over the model's pre-filter, tuned by intensity and hue offset. A
 * circular half-radius manipulator on the fragment's object layer edits the x, y and size
 * arguments, started by the apply action and stopped by the cancel action, while pan and scale
 * gestures edit the same arguments.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.paplib.ui.util.CircularManipulatorHalfRadius
import com.bravotec.util.Generator

class HueTunnel(model: Model, fragment: FragmentMain) : DynamicEffectType("Hue tunnel", object : Generator<Filter> {
    override fun eval(): com.bravotec.paplib.filter.color.HueTunnel {
        return com.bravotec.paplib.filter.color.HueTunnel.create(model.preFilter)
    }
}, Parameters.INTENSITY, Parameters.HUE_OFFSET, "moveAndScaleShape") {

    init {
        // Created before the apply and cancel lambdas, which both capture it.
        val radius = CircularManipulatorHalfRadius(fragment.objectLayerView2, this, "this", "x", "y", "size")
        applyAction(Runnable { radius.start() })
        cancelAction(Runnable { radius.stop() })
        applySetRefAction(model, "hue", "this")
        applySetRefAction(model, "intensity", "this")
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanShape, "x", "y", "size", false, false)
        addChecked("moveAndScaleShape")
    }
}
