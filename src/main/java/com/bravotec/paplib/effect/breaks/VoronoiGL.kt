/*
 * Defines a named effect built from the distort package's VoronoiGL. The caller's mode string goes
 * straight to the filter, so one class serves several variants. Eight model keys are linked, and
 * window gestures move and scale it.
 */
package com.bravotec.paplib.effect.breaks

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class VoronoiGL(model: Model, name: String, mode: String) :
    DynamicEffectType(name, {
        /**
         * Apart from the mode, the numeric arguments match those of the Square Rotation effect.
         * Nothing here checks the mode string.
         */
        com.bravotec.paplib.filter.distort.VoronoiGL.create(model.preFilter, mode, 100f, 10f, 4f, 0f, 100f, 100f)
    }, arrayOf(Parameters.Utils.INTENSITY, Parameters.Utils.DISTORTION, Parameters.Utils.MODEL_ANGLE_NAMED_ANGLE, Parameters.Utils.REGULARITY, Parameters.Utils.PIXELATION, Parameters.Utils.PERTURBATION, "moveAndScale")
    ) {
    init {
        // Unlike the Cells effect, no random key is linked and no random-seed group is offered.
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")
        applySetRefAction(model, "pixelation", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), true)
        addChecked("moveAndScale")
    }
}
