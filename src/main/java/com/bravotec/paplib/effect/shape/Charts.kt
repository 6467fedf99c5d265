/*
 * The dashboard effect is a LocusEffectType with two separate move-and-scale targets. offset_x,
 * offset_y and scale_x are driven in ScaleAndPan1 mode, and model_x, model_y and model_scale in
 * ScaleAndPanShape mode. The ChartsGL filter is created from model.preFilter alone. Init binds
 * nine model properties to this effect, registers both gesture pairs, and passes moveAndScale1 to
 * addChecked.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.shapes.ChartsGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class Charts(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
    name = "Dashboard",
    filterFactory = {
        ChartsGL.create(
            model.preFilter
        )
    },
    *arrayOf(
        Parameters.COUNT_1_32,
        Parameters.MODE_0_10,
        Parameters.DETAIL,
        Parameters.TOLERANCE,
        Parameters.THICKNESS,
        Parameters.SEPARATION,
        Parameters.RANDOMSEED,
        Parameters.COLOR1A_PRO,
        Parameters.COLOR2A_PRO,
        Parameters.COLOR3A_PRO,
        Parameters.COLOR4A_PRO,
        Parameters.BACKGROUND_COLOR,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        "moveAndScale1",
        "moveAndScaleShape"
    )) {

    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "tolerance", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "separation", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        // Pairs with the addScaling call below through ScaleAndPan1, while the second pair uses
        // ScaleAndPanShape for the model coordinates.
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPan1, "offset_x", "offset_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPan1, arrayOf("scale_x"), false)
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        // Matches the moveAndScale1 entry of the parameter list, not moveAndScaleShape.
        addChecked("moveAndScale1")
    }
}
