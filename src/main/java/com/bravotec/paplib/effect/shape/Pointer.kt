/*
 * The Pointer effect is a DynamicEffectType, yet it registers its gestures under ScaleAndPanShape
 * with moveAndScaleShape, as the locus effects do, rather than under the Window mode the other
 * dynamic effects here use. Its PointerGL filter takes only model.preFilter.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.shapes.PointerGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Pointer(model: Model) : DynamicEffectType(
    name = "Pointer",
    filterFactory = { PointerGL.create(model.preFilter) },
    arrayOf(
        Parameters.MODE_0_319,
        Parameters.NUMBER_0_99,
        Parameters.RADIUS,
        Parameters.THICKNESS,
        Parameters.GLOW,
        Parameters.COLOR1A,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        "moveAndScaleShape"
    )) {

    init {
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")

        // Called without the boolean flag that the window-mode dynamic effects pass, in the same
        // form the locus effects use.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        addChecked("moveAndScaleShape")
    }
}
