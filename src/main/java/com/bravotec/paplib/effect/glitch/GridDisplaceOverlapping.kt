/*
 * Sets up "Grid Displace 2", which is wired the same way as GridDisplace but built on
 * GridDisplaceOverlapping. The lambda passes the same three starting floats. Intensity,
 * dispersion, phase and random are linked to the root filter. The only gesture mode, moveAndScale,
 * drives model_x, model_y and model_scale and is marked as checked.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GridDisplaceOverlapping(model: Model): DynamicEffectType(
        "Grid Displace 2",
        { com.bravotec.paplib.filter.glitch.GridDisplaceOverlapping.create(model.preFilter, 30f, 0f, 2f) },
        Parameters.INTENSITY_RELATIVE,
        Parameters.DISPERSION,
        Parameters.RANDOMSEED,
        Parameters.MODEL_ANGLE_NAMED_ANGLE,
        "moveAndScale"
) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dispersion", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "random", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
