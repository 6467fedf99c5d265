/*
 * Sets up the Ghosting Merge locus effect with count, angle, mode and color field descriptors and
 * a local color pick filter built on demand from the model's pre-filter. Init binds the parameters
 * by name and delegates window pan and pinch, calling add2xTranslation without the model_scale
 * argument the other ColorPick effects pass, then calls setPro().
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class ColorPickLocal(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
        "Ghosting Merge",
        { com.bravotec.paplib.filter.glitch.ColorPickLocal.create(model.preFilter, 4, 0.0f, 0.2f) },
        Utils.COUNT_1_100,
        Utils.ANGLE,
        Utils.MODE,
        Utils.LOCUS_MODE_WITH_CD, Utils.COLOR_FIELD,
        "moveAndScaleLocus", "moveAndScale") {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "mode", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true)
        addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        addChecked("moveAndScale")

        setPro()
    }
}
