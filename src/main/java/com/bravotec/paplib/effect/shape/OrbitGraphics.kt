/*
 * The Orrery effect is a LocusEffectType whose OrbitGraphicsGL filter is created from
 * model.preFilter plus two integer arguments. Init binds eight model properties: count, radius,
 * thickness, glow, variability, random, color and phase. It then registers model_x, model_y and
 * model_scale under ScaleAndPanShape and passes moveAndScaleShape to addChecked.
 */
package com.bravotec.paplib.effect.shape

import com.bravotec.paplib.effect.LocusEffectType
import com.bravotec.paplib.filter.shapes.OrbitGraphicsGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class OrbitGraphics(model: Model, fragment: FragmentMain) : LocusEffectType(model, fragment,
    name = "Orrery",
    filterFactory = { OrbitGraphicsGL.create(model.preFilter, 4, -1) },
    *arrayOf(Parameters.COUNT_1_10,
        Parameters.RADIUS,
        Parameters.THICKNESS,
        Parameters.GLOW,
        Parameters.VARIABILITY,
        Parameters.RANDOMSEED,
        Parameters.COLOR1A_PRO,
        Parameters.ANGLE,
        Parameters.LOCUS_MODE_WITH_CD,
        "moveAndScaleShape",
        "moveAndScaleLocus")) {

    init {
        applySetRefAction(model, "count", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "thickness", "this")
        applySetRefAction(model, "glow", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "random", "this")
        applySetRefAction(model, "color", "this")
        applySetRefAction(model, "phase", "this")
        add2xTranslation(FragmentMain.DelegationMode.ScaleAndPanShape, "model_x", "model_y")
        addScaling(FragmentMain.DelegationMode.ScaleAndPanShape, arrayOf("model_scale"), false)
        addChecked("moveAndScaleShape")
    }
}
