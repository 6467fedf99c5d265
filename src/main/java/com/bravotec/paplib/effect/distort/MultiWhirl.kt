/*
 * Defines the "Turbulence" effect. Its generator builds the distort MultiWhirl filter over the
 * pre-filtered image with a border-aware noise wrap. Its init block links variability, regularity,
 * intensity, balance, radius and perturbation to that filter. It then adds window translation and
 * scaling that share the "scale" key.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.fractal.PerlinifyBorderAware
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class MultiWhirl(model: Model): DynamicEffectType("Turbulence", Generator<Filter> {
    /**
     * The filter class has the same simple name as this effect class, so its full package path is
     * written out; otherwise MultiWhirl would resolve to this class.
     */
    com.bravotec.paplib.filter.distort.MultiWhirl.create(
                model.preFilter,
                PerlinifyBorderAware.create(model.defaultNoiseFilter, 6),
                50F, 50F, 10F, 0F,100F, 100F) as Filter
}, Parameters.INTENSITY_RELATIVE, Parameters.BALANCE, Parameters.REGULARITY,
        Parameters.RADIUS_VARIABILITY, Parameters.PERTURBATION, "moveAndScale") {
    init {
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")
        addTranslation(FragmentMain.DelegationMode.Window, "offset_x", "offset_y", true, "scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("scale"), true)
        addChecked("moveAndScale")
    }
}
