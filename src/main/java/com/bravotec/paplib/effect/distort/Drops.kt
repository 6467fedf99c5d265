/*
 * Defines the "Droplets" effect. A blurred copy of the pre-filtered image and a border-aware noise
 * wrap are fed into a VoronoiBubbles filter. Set-ref actions are registered mostly against that
 * filter ("this") and once against its named inner blur. Window move and resize gestures are added
 * on offset_x, offset_y and scale.
 */
package com.bravotec.paplib.effect.distort

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Blur
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.distort.VoronoiBubbles
import com.bravotec.paplib.filter.fractal.PerlinifyBorderAware
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters
import com.bravotec.util.Generator

class Drops(model: Model): DynamicEffectType("Droplets", Generator<Filter> {
    /**
     * The blur reads the same pre-filtered image as the bubbles filter and is passed to it as an
     * extra input.
     */
    val blur = Blur.createWithIntensity(model.preFilter, 4f)
    val f = VoronoiBubbles.create(
            model.preFilter,
            PerlinifyBorderAware.create(model.defaultNoiseFilter, 6),
            blur,
            50F, 50F, 30F, 2.2F, 0.0F)
    /**
     * Registering the blur under "blur" lets the "blur" set-ref action in init target this inner
     * filter, while every other key targets the bubbles filter as "this".
     */
    f.addRef("blur", blur)
    f as Filter
}, Parameters.BLUR_BACKGROUND, Parameters.DISTORTION, Parameters.REGULARITY,
        Parameters.RADIUS, Parameters.RADIUS_VARIABILITY, Parameters.PERTURBATION, "moveAndScale") {
    init {
        applySetRefAction(model, "blur", "blur")
        applySetRefAction(model, "variability", "this")
        applySetRefAction(model, "regularity", "this")
        applySetRefAction(model, "distortion", "this")
        applySetRefAction(model, "radius", "this")
        applySetRefAction(model, "perturbation", "this")
        addTranslation(FragmentMain.DelegationMode.Window, "offset_x", "offset_y", true, "scale")
        addScaling(FragmentMain.DelegationMode.Window, arrayOf("scale"), true)
        addChecked("moveAndScale")
        // Among these effects, only Drops and QuickSilver call setPro.
        setPro()
    }
}
