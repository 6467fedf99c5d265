/*
 * Builds the barcode effect type: a DynamicEffectType whose filter lambda creates a barcode filter
 * from the model's preFilter with black as its colour. The parameter list supplies the UI entries,
 * and init binds model properties and window-mode gestures.
 */
package com.bravotec.paplib.effect.shape

import android.graphics.Color
import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class BarCode(model: Model) : DynamicEffectType(
    name = "Barcode",
    filterFactory = { com.bravotec.paplib.filter.shapes.BarCode.create(model.preFilter, Color.BLACK) },
    arrayOf(
        Parameters.MODE,
        Parameters.GLOW,
        Parameters.MODEL_ANGLE,
        Parameters.COLOR1A,
        "moveAndScale"
    )) {

    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "glow", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
    }
}
