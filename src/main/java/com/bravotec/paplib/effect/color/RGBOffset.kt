/*
 * Defines an RGB offset effect whose generator passes six starting values with the model's current
 * pre-filter, and whose intensity and vignetting refs are bound in init. Red, green and blue each
 * get their own pan-and-scale mode over numbered x, y and size arguments, and each mode has a
 * matching toggle name in the parameter list.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class RGBOffset(model: Model) : DynamicEffectType("RGB offset", object : Generator<Filter> {
    override fun eval(): Filter {
        return com.bravotec.paplib.filter.color.RGBOffset.create(model.preFilter, 0f, -0.015f, 0.01f, 0.01f, -0.01f, 0.01f)
    }
}, Parameters.INTENSITY, Parameters.VIGNETTING, "moveAndScaleRed", "moveAndScaleGreen", "moveAndScaleBlue") {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "vignetting", "this")
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanRed, "x1", "y1", "size1", true, false)
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanGreen, "x2", "y2", "size2", true, false)
        addTranslationAndScaling(FragmentMain.DelegationMode.ScaleAndPanBlue, "x3", "y3", "size3", true, false)
        addChecked("moveAndScaleRed")
    }
}
