/*
 * Defines an effect titled "RGB spike" that passes ten starting values with the model's current
 * pre-filter, binds only the phase ref and is marked pro. As in RGBOffset, red, green and blue
 * each get a pan-and-scale mode over their own numbered x, y and size arguments, named by matching
 * toggle entries in the parameter list.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class RGBSineWaveOffset(model: Model) : DynamicEffectType("RGB spike", object : Generator<Filter> {
    override fun eval(): Filter {
        return com.bravotec.paplib.filter.color.RGBSineWaveOffset.create(model.preFilter, 0f, 0f, 0.1f, 0.1f, 0f, 0f, 0.1f, -0.05f, -0.1f, 0.1f)
    }
}, Parameters.ANGLE_PRO, "moveAndScaleRed", "moveAndScaleGreen", "moveAndScaleBlue") {

    init {
        applySetRefAction(model, "phase", "this")
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanRed, "x1", "y1", "size1", true, false)
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanGreen, "x2", "y2", "size2", true, false)
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanBlue, "x3", "y3", "size3", true, false)
        addChecked("moveAndScaleRed")
        setPro()
    }
}
