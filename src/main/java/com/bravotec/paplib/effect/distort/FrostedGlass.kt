/*
 * Defines the "Frosted glass" effect. Its generator builds a VoronoiDistort filter over the
 * pre-filtered image, driven by a border-aware Perlin wrap of the default noise filter. Its init
 * block links variability, regularity, distortion, radius and perturbation to that filter, and
 * adds window translation and scaling that share the "scale" key.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.distort.VoronoiDistort
import com.bravotec.paplib.filter.fractal.PerlinifyBorderAware
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class FrostedGlass(model: Model): DynamicEffectType("Frosted glass", Generator<Filter> {
    VoronoiDistort.create(
                model.preFilter,
                PerlinifyBorderAware.create(model.defaultNoiseFilter, 6),
                50F, 25F, 50F, 0F) as Filter
}, Parameters.DISTORTION, Parameters.REGULARITY,
        Parameters.RADIUS_VARIABILITY, Parameters.PERTURBATION, "moveAndScale") {
    init {
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")
        // The translation names the same "scale" key that the scaling call below drives.
        addTranslation(FragmentMain.DelegationMode.Window, "offset_x", "offset_y", true, "scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("scale"), true)
        addChecked("moveAndScale")
    }
}
