/*
 * Defines the Square Shuffle effect on the model's pre-filter. It links phase, intensity and
 * perspective to the model and lets window gestures move and scale it.
 */
package com.bravotec.paplib.effect.breaks

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class ShuffleGL(model: Model) : DynamicEffectType("Square Shuffle", {
    com.bravotec.paplib.filter.distort.ShuffleGL.create(model.preFilter, 0f, 0f, 0.12f, 20f)
}, arrayOf(Parameters.Utils.INTENSITY, Parameters.Utils.ANGLE, Parameters.Utils.VIEW_ANGLE, Parameters.Utils.PERSPECTIVE, "moveAndScale")
) {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "perspective", "this")
        // Unlike the other effects here, translation and scaling pass no flag and no scale key, so
        // the defaults of those methods apply.
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"))
        addChecked("moveAndScale")
    }
}
