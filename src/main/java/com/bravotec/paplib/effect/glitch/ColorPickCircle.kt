/*
 * Sets up the Color Reduce C locus effect, whose lambda builds a ColorPickOrigin filter rather
 * than a filter named after this class. It uses a displacement field where ColorPickAngular uses a
 * color field. Init binds the parameters by name, delegates window pan and pinch to the model
 * position and scale, and calls setPro().
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.glitch.ColorPickOrigin
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

class ColorPickCircle(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
        "Color Reduce C",
        { ColorPickOrigin.create(model.preFilter, 2, 4, 0.0f, 1.0f) },
        Utils.COUNT_1_100,
        Utils.ANGLE,
        Utils.LOCUS_MODE_WITH_CD, Utils.DISPLACEMENT_FIELD,
        "moveAndScaleLocus", "moveAndScale") {
    init {
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "source", "this")
        applySetRefAction(model, "mode", "this")
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "phase", "this")

        add2xTranslation(FragmentMain.DelegationMode.Window, "model_x", "model_y", true, "model_scale")
        addScaling(FragmentMain.DelegationMode.Window, "model_scale", true)
        addChecked("moveAndScale")
        setPro()
    }
}
