/*
 * The Square Curve effect has the same bindings and window gestures as Cross Curve and differs
 * only in its filter class and in the final setPro call.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class LineCurveSquare(model: Model) : DynamicEffectType(
    name = "Square Curve",
    filterFactory = { com.bravotec.paplib.filter.shapes.LineCurveSquare.create(model.preFilter) },
    arrayOf(Parameters.COUNT_1_1000,
        Parameters.THICKNESS,
        Parameters.MODEL_ANGLE,
        Parameters.COLOR1A,
        "moveAndScale")) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "glow", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
        // The last step of init, run after every binding and gesture is registered; among these
        // files only this effect and ShapeCircles1 call it.
        setPro()
    }
}
