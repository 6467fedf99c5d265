/*
 * Registers the Frosted Glass effect. The filter is built from model.preFilter, and seven refs are
 * bound: phase, variability, regularity, random, intensity, radius and perturbation. Window
 * translation and scaling then follow, both given the "model_scale" key, and unlike Bump there is
 * no setPro call.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain.DelegationMode
import com.bravotec.paplib.ui.Parameters.Utils

class FrostedGlassGL(model: Model) : DynamicEffectType("Frosted Glass", {
        com.bravotec.paplib.filter.distort.FrostedGlassGL.create(model.preFilter, 0.0f, 25.0f, 25.0f, 0.0f, 100.0f)
}, Utils.INTENSITY_RELATIVE, Utils.MODEL_ANGLE, Utils.REGULARITY, Utils.RANDOMSEED, Utils.RADIUS_VARIABILITY, Utils.PERTURBATION, "moveAndScale") {
    init {
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "radius", "this");
        applySetRefAction(model, "perturbation", "this");
        // Passing "model_scale" ties translation to the same scale key that the next line
        // registers.
        add2xTranslation(DelegationMode.Window, "model_x", "model_y", true, "model_scale");
        addScaling(DelegationMode.Window, arrayOf("model_scale"), true);
        addChecked("moveAndScale")
    }
}
