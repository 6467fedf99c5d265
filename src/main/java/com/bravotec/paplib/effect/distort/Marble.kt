/*
 * Defines the "Marble" effect as a DisplacementImage built directly through setArg rather than a
 * create helper. Only intensity is exposed as a parameter. Move and resize gestures act on its
 * offset_x, offset_y and scale arguments.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.DisplacementImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class Marble(model: Model): DynamicEffectType("Marble", Generator<DisplacementImage> {
    DisplacementImage().apply {
        // Unlike QuickSilver, source2 here is the default noise filter rather than the image
        // itself.
        setArg("source2", model.defaultNoiseFilter)
        setArg("source", model.preFilter)
        setArg("offset_x", Constant(0F))
        setArg("offset_y", Constant(0F))
        setArg("scale", Constant(1F))
        setArg("intensity", Constant(17F))
        // Iterations stays fixed at 3, since no action in init targets it.
        setArg("iterations", Constant(3))
    }
}, Parameters.INTENSITY, "moveAndScale"){
    init {
        applySetRefAction(model, "intensity", "this")
        addTranslation(FragmentMain.DelegationMode.Window, "offset_x", "offset_y", true, "scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("scale"), true)
        addChecked("moveAndScale")
    }
}
