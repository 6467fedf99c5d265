/*
 * Registers a second effect shown as "Stretch", built from the Stretch2GL filter. Its controls,
 * bindings and create arguments match StretchGL exactly.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class Stretch2GL(model: Model) : DynamicEffectType("Stretch", {
    com.bravotec.paplib.filter.distort.Stretch2GL.create(
        model.preFilter, 0.0f, 0.0f, 0.3f, 20.0f, 20.0f)
}, arrayOf(
    Utils.INTENSITY_RELATIVE, "moveAndScale"
)) {
    init {
        // No addRef is made on the filter, so intensity and dampening are bound with "this" rather
        // than with a named reference.
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"))
        addChecked("moveAndScale")
    }
}
