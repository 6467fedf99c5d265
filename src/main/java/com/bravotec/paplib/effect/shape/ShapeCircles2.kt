/*
 * Sets up a pro-only circles effect. The lambda builds the circles filter from the model's
 * preFilter with fixed starting values, and LocusEffectType receives the parameter descriptors and
 * two option keys. Because Kotlin runs the base constructor before init, the init block can then
 * bind each setting key to the filter itself. It also wires window-mode translation and scaling to
 * model_x, model_y and model_scale, and checks moveAndScale.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class ShapeCircles2(model: Model, fragment: FragmentMain) :
    LocusEffectType(model, fragment, "Circles", {
        /**
         * The hex color literal is beyond Int range, so Kotlin types it as Long; toInt keeps the
         * low 32 bits, which gives a negative Int with the same ARGB bits.
         */
        com.bravotec.paplib.filter.shapes.ShapeCircles2.create(
            model.preFilter,
            5.0f,
            5.0f,
            .75f,
            0xff00ffff.toInt(),
            60.0f
        )
    },
        Parameters.Utils.MODE_0_4095,
        Parameters.Utils.THICKNESS,
        Parameters.Utils.COUNT_1_1000,
        Parameters.Utils.VARIABILITY,
        Parameters.Utils.RANDOMSEED,
        Parameters.Utils.RADIUS,
        Parameters.Utils.COLOR1A,
        Parameters.Utils.MODEL_ANGLE,
        Parameters.Utils.GLOW,
        Parameters.Utils.LOCUS_MODE_WITH_CD,
        "moveAndScale",
        "moveAndScaleLocus"
    ) {
    init {
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "phase", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "radius", "this")
        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", false)
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("model_scale"), false)
        addChecked("moveAndScale")
        setPro()
    }
}
