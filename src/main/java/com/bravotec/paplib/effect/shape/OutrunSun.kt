/*
 * The Outrun Sun effect is a LocusEffectType with two colour parameters. Init binds only color,
 * thickness and phase, then registers shape-mode translation and scaling and passes
 * moveAndScaleShape to addChecked.
 */
package com.bravotec.paplib.effect.shape

import android.graphics.Color
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class OutrunSun(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
    name = "Outrun Sun",
    filterFactory = { com.bravotec.paplib.filter.shapes.OutrunSun.create(model.preFilter, 50.0f, 0.35f,
        Color.argb(255, 255, 215, 0), Color.argb(255, 255, 50, 100)) },
    *arrayOf(
        Parameters.THICKNESS,
        Parameters.COLOR1A,
        Parameters.COLOR2A,
        Parameters.MODEL_ANGLE,
        Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScaleLocus",
        "moveAndScaleShape"
    )) {

    init {
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "phase", "this")
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        addChecked("moveAndScaleShape")
    }
}
