/*
 * Defines the "Cells" effect. A generator builds a VoronoiDisplacement filter over the model's
 * pre-filtered image and feeds it a border-aware Perlin wrap of the model's default noise filter.
 * The init block then registers set-ref actions for the tunable keys and adds window move and
 * resize gestures. The key strings are shared between the generator's filter and these
 * registrations, so they must name arguments that filter accepts.
 */
package com.bravotec.paplib.effect.displacement

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.displacement.VoronoiDisplacement
import com.bravotec.paplib.filter.fractal.PerlinifyBorderAware
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class CellDisplace(model: Model): DynamicEffectType("Cells", Generator<Filter> {
    /**
     * The lambda creates a new filter graph each time it runs; the six float literals are its
     * fixed starting values before any parameter is applied.
     */
    val filter = VoronoiDisplacement.create(
            model.preFilter,
            PerlinifyBorderAware.create(model.defaultNoiseFilter, 6),
            50F, 10F, 0F,
            100F, 12F, 0F)
    filter
}, Parameters.INTENSITY,
        Parameters.DISTORTION, Parameters.REGULARITY, Parameters.PERTURBATION, Parameters.PIXELATION,
        "moveAndScale") {
    init {
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "perturbation", "this")
        applySetRefAction(model, "pixelation", "this")
        applySetRefAction(model, "radius", "this")
        // The offset keys are paired with the same "scale" key that the scaling call below drives.
        addTranslation(FragmentMain.DelegationMode.Window, "offset_x", "offset_y", true,"scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("scale"), true)
        addChecked("moveAndScale")
    }
}
