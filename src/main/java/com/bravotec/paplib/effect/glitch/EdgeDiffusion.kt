/*
 * Sets up Edge Diffusion as a dynamic effect with no locus or gesture controls. The generator
 * builds an EdgeDiffusion filter from the current pre-filter with a starting resolution of 800 and
 * a second value of 10, and four model keys are bound to it.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils

/**
 * Edge diffusion at resolution 800. The resolution control drives "pixelCount".
 */
class EdgeDiffusion(model: Model, fragment: FragmentMain) : DynamicEffectType("Edge Diffusion",
        { com.bravotec.paplib.filter.glitch.EdgeDiffusion.create(model.preFilter, 800, 10.0f) },
        Utils.INTENSITY, Utils.BALANCE, Utils.MODE_0_10, Utils.RESOLUTION_2500) {

    init {
        applySetRefAction(model, "pixelCount", "this")
        applySetRefAction(model, "intensity", "this")
        applySetRefAction(model, "balance", "this")
        applySetRefAction(model, "mode", "this")
    }
}
