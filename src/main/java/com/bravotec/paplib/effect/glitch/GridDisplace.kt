/*
 * Sets up "Grid Displace" as a dynamic effect with a single window move and scale mode. The lambda
 * builds GridDisplace over model.preFilter. Intensity, dispersion, phase and random are linked to
 * that filter. Window gestures drive model_x, model_y and model_scale, and moveAndScale is marked
 * as checked.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class GridDisplace(model: Model): DynamicEffectType(
        "Grid Displace",
        { com.bravotec.paplib.filter.glitch.GridDisplace.create(model.preFilter, 30f, 0f, 2f) },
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
