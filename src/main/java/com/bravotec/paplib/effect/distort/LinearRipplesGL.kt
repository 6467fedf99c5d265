/*
 * Registers the Linear Ripples distortion. The filter is built from model.preFilter with a final
 * angle argument derived from PI. Phase, intensity, regularity and perspective are bound to the
 * model, then window translation and scaling are added under "moveAndScale".
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils
import kotlin.math.PI

class LinearRipplesGL (model: Model) : DynamicEffectType("Linear Ripples", {
        /**
         * PI is a Double, so PI / 6 (about 0.5236) is narrowed with toFloat() to match the other
         * Float arguments.
         */
        com.bravotec.paplib.filter.distort.LinearRipplesGL.create(model.preFilter, 0f, 0f, 0.75f, 20f, (PI / 6).toFloat())
},
        Utils.INTENSITY_RELATIVE, Utils.PERSPECTIVE, Utils.MODEL_ANGLE, "moveAndScale" ) {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "perspective", "this")
        add2xTranslation(DelegationMode.Window, "model_x", "model_y")
        addScaling(DelegationMode.Window, arrayOf("model_scale"))
        addChecked("moveAndScale")
    }
}
