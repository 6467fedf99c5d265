/*
 * Registers the Circle Inversion distortion. The lambda creates the filter from model.preFilter,
 * and the init block binds intensity, dampening and aspect_ratio before adding window translation
 * and scaling under the shared "moveAndScale" key.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class CircleInversionGL (model: Model) : DynamicEffectType("Circle Inversion", {
        com.bravotec.paplib.filter.distort.CircleInversionGL.create(model.preFilter, 0.0f, 0.0f, 0.25f, 0f, 20f)
},
        Utils.INTENSITY_RELATIVE, Utils.ASPECT_RATIO, "moveAndScale" ) {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "dampening", "this")
        // Aspect_ratio is the one ref here beyond the intensity and dampening pair, matching the
        // Utils.ASPECT_RATIO entry in the constructor list.
        applySetRefAction(model, "aspect_ratio", "this")
        add2xTranslation(DelegationMode.Window, "model_x", "model_y")
        addScaling(DelegationMode.Window, arrayOf("model_scale"))
        addChecked("moveAndScale")
        setPro()
    }
}
