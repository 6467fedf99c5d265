/*
 * Defines the "Dust" texture effect over the model's pre-filter. It binds phase, intensity and
 * random to "this" and wires window-mode dragging and scaling to the
 * model_x/model_y/model_scale/model_angle args behind a "moveAndScale" toggle. setPro() is the one
 * call here that the grain effects do not make.
 */
package com.bravotec.paplib.effect.texture

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class DustGL(model: Model) : DynamicEffectType(
    "Dust", {
        /**
         * The full package path is needed because this class is also named DustGL.
         */
        com.bravotec.paplib.filter.texture.DustGL.create(model.preFilter, 20f, 30f, 5)
    },
    arrayOf(
        Parameters.Utils.INTENSITY_RELATIVE,
        Parameters.Utils.MODEL_ANGLE,
        Parameters.Utils.RANDOMSEED,
        "moveAndScale"
    )
){
    init{
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "random", "this")

        // The same four arg names must match those read by the scaling call below and by
        // MODEL_ANGLE.
        add2xTranslation( FragmentMain.DelegationMode.Window,"model_x", "model_y", true,
            "model_scale", "model_angle")
        addScaling( FragmentMain.DelegationMode.Window,arrayOf("model_scale"), true)
        addChecked("moveAndScale")
        setPro()
    }
}
