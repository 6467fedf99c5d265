/*
 * Sets up the High Freq Banding locus effect, which takes its colors from a color field and has
 * count and x/y scale descriptors. The filter is built on demand from the model's pre-filter. Init
 * binds the parameters by name, delegates window pan and pinch with true flags, and calls
 * setPro().
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class ColorPickAliased(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
        "High Freq Banding",
        { com.bravotec.paplib.filter.glitch.ColorPickAliased.create(model.preFilter, 4, 0.0f, 1.0f) },
        Utils.COUNT_1_100,
        Utils.SCALE_X,
        Utils.SCALE_Y,
        Utils.LOCUS_MODE_WITH_CD,
        Utils.COLOR_FIELD, "moveAndScaleLocus", "moveAndScale") {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "scale", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        addChecked("moveAndScale")
        setPro()
    }
}
