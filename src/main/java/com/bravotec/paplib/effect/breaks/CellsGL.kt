/*
 * Defines the Cells effect, built from the distort package's CellsGL filter on the model's
 * pre-filter. It offers a fixed list of parameter groups, links nine keys back to the model, and
 * adds window gestures that move and scale it through model_x, model_y and model_scale.
 */
package com.bravotec.paplib.effect.breaks

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class CellsGL(model: Model) :
    DynamicEffectType("Cells", {
        /**
         * The filter class is fully qualified because it shares its simple name with this effect
         * class. The lambda body runs only when it is invoked, so model.preFilter is read then
         * rather than at construction.
         */
        com.bravotec.paplib.filter.distort.CellsGL.create(model.preFilter, 50f, 10f, 4f, 0f, 100f, 100f)
    }, arrayOf(Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.DISTORTION, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, Parameters.Utils.REGULARITY, Parameters.Utils.RANDOMSEED, Parameters.Utils.PIXELATION, Parameters.Utils.PERTURBATION, "moveAndScale")
    ) {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")
        applySetRefAction(model, "pixelation", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
