/*
 * Window-mode color dispersion: it builds the filter-package ColorDispersionGL from the pre-filter
 * output, registers seven set-ref actions on "this", and adds translation and scaling gestures in
 * Window delegation mode.
 */
package com.bravotec.paplib.effect.color

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class ColorDispersionGL(model: Model) : DynamicEffectType("Color Dispersion", {
    /**
     * The full package path is needed because this class has the same simple name as the filter it
     * creates.
     */
    com.bravotec.paplib.filter.color.ColorDispersionGL.create(
        model.preFilter,
        20.0f,
        1.0f
    )
}, arrayOf(Parameters.INTENSITY_RELATIVE, Parameters.VIGNETTING, "moveAndScale")) {
    init {
        // Seven keys are registered here, although only intensity and vignetting appear in the
        // parameter array.
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "dispersion", "this")
        applySetRefAction(model, "vignetting", "this")
        applySetRefAction(model, "color", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale",
            "model_angle")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
