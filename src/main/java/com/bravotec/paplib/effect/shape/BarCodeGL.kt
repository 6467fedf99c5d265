/*
 * Sets up the GL barcode effect as a LocusEffectType that needs both the model and the fragment.
 * Its filter lambda reads model.preFilter only when it is invoked. Init binds six model
 * properties, then registers window translation and scaling, then passes moveAndScale to
 * addChecked.
 */
package com.bravotec.paplib.effect.shape

import android.graphics.Color
import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BarCodeGL(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
    name = "Barcode GL",
    filterFactory = { com.bravotec.paplib.filter.shapes.BarCodeGL.create(model.preFilter,
        5.0f, 0.0f, 0.3f, Color.BLACK, 60.0f) },
    *arrayOf(
        Parameters.RANDOMSEED,
        Parameters.COLOR1A,
        Parameters.MODEL_ANGLE,
        Parameters.GLOW,
        Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScale",
        "moveAndScaleLocus"
    )) {

    init {
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "phase", "this")
        // Called without the boolean flag that BarCode passes as false.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
    }
}
