/*
 * Sets up the Chroma Offset locus effect with a relative intensity and a filter built on demand
 * from the model's pre-filter. Init binds intensity and phase, delegates window pan and pinch to
 * model_x, model_y and model_scale, and calls setPro().
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class ChromaOffsetGL(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
        "Chroma Offset",
        { com.bravotec.paplib.filter.glitch.ChromaOffsetGL.create(model.preFilter, 100.0f, 0.01f, 0.0f) },
        Utils.INTENSITY_RELATIVE,
        Utils.LOCUS_MODE_WITH_CD, "moveAndScaleLocus", "moveAndScale") {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "phase", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, "model_scale", false)
        addChecked("moveAndScale")
        setPro()
    }
}
