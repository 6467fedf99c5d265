/*
 * Defines the Square Rotation effect, built from the glitch package's CellsWithRotationGL on the
 * model's pre-filter. It links the same nine model keys as the Cells effect, adds window
 * translation and scaling tied to model_scale, and is marked with setPro.
 */
package com.bravotec.paplib.effect.breaks

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class CellsWithRotationGL(model: Model) :
    DynamicEffectType("Square Rotation", {
        /**
         * The filter class is fully qualified because its simple name matches this effect class.
         * The first number is 100 here, where the Cells effect passes 50 in the same position.
         */
        com.bravotec.paplib.filter.glitch.CellsWithRotationGL.create(model.preFilter, 100f, 10f, 4f, 0f, 100f, 100f)
    }, arrayOf(Parameters.Utils.INTENSITY_RELATIVE, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, Parameters.Utils.REGULARITY, Parameters.Utils.RANDOMSEED, Parameters.Utils.PERTURBATION, "moveAndScale")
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
        setPro()
    }
}
