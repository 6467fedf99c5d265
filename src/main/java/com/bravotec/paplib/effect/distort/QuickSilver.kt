/*
 * Defines the "QuickSilver" effect as a DisplacementImage whose source and source2 both start as
 * the pre-filtered image. Intensity starts at 75 and extrapolation2 at 3. The init block exposes
 * intensity and a displacement-field choice, adds move and resize gestures, and marks the effect
 * with setPro.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.DisplacementImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class QuickSilver(model: Model): DynamicEffectType("QuickSilver", Generator<DisplacementImage> {
    DisplacementImage().apply {
        setArg("source2", model.preFilter)
        setArg("source", model.preFilter)
        setArg("offset_x", Constant(0F))
        setArg("offset_y", Constant(0F))
        setArg("scale", Constant(1F))
        setArg("intensity", Constant(75F))
        setArg("extrapolation2", Constant(3))
    }
}, Parameters.INTENSITY, Parameters.DISPLACEMENT_FIELD, "moveAndScale"){
    init {
        // This is the only action here that targets an input slot ("source") rather than a numeric
        // setting, matching the DISPLACEMENT_FIELD parameter.
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "intensity", "this")
        addTranslation(FragmentMain.DelegationMode.Window, "offset_x", "offset_y", true, "scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
