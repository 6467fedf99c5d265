/*
 * The Circles effect is a DynamicEffectType whose filter takes the same float, colour and float
 * arguments as Grid2D's. Init binds nine model properties, registers window-mode translation and
 * scaling with false flags, passes moveAndScale to addChecked, and ends with setPro as
 * LineCurveSquare does.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class ShapeCircles1(model: Model) : DynamicEffectType(
    name = "Circles",
    filterFactory = { com.bravotec.paplib.filter.shapes.ShapeCircles1.create(model.preFilter, 5.0f, 5.0f, 1.5f, -16711681, 60.0f) },
    arrayOf(
        Parameters.MODE_0_4095,
        Parameters.THICKNESS,
        Parameters.COUNT_1_1000,
        Parameters.REGULARITY,
        Parameters.RANDOMSEED,
        Parameters.RADIUS,
        Parameters.COLOR1A,
        Parameters.MODEL_ANGLE,
        Parameters.GLOW,
        "moveAndScale"
    )) {
    init {
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "radius", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
        // The last call in init, made after every binding and gesture is registered.
        setPro()
    }
}
