/*
 * Random-field color dispersion as a locus effect: LocusEffectType gets the model and fragment, a
 * block that builds the filter-package ColorDispersionRandomField from the pre-filter output, and
 * its parameters as separate arguments.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

@Suppress("unused")
class ColorDispersionRandomField(model: Model, fragment: FragmentMain)
    : LocusEffectType(model, fragment,"Random Dispersion", {
    val fragmentShader = model.preFilter
    /**
     * The qualified name avoids a clash with this class's own name.
     */
    com.bravotec.paplib.filter.color.ColorDispersionRandomField.create(
        fragmentShader,
        10.0f,
        1.5f
    )
}, Parameters.INTENSITY_RELATIVE, Parameters.RANDOMSEED, Parameters.LOCUS_MODE_WITH_CD, "moveAndScale", "moveAndScaleLocus") {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "random", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        // Only moveAndScale is passed to addChecked; moveAndScaleLocus is listed in the parameters
        // but is not checked here.
        addChecked("moveAndScale")

        setPro()
    }
}
