/*
 * Builds a glowing edge image: the edge filter from the edges effect is blurred into a glow, and a
 * linear blend sums the two at full weight with vignetting and hardness at zero. The blend is the
 * filter this effect produces.
 */
package com.bravotec.paplib.effect.art

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.effect.enhance.GaussianDifferenceEdgesGL
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.color.LinearBlendGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils

/**
 * The edges the "Edges" effect makes, with a blurred copy of them added as a glow. The radius
 * control sets the glow's blur.
 */
class NeonEdgesGL(model: Model) : DynamicEffectType("Neon Edges", {
    val edges = GaussianDifferenceEdgesGL(model).generator.eval()
    val glow = GaussianBlurTwoPass3.create(edges, 10.0f)
    LinearBlendGL().apply {
        setArg("source", edges)
        setArg("source2", glow)
        setArg("blend1", 1.0f)
        setArg("blend2", 1.0f)
        setArg("vignetting", 0f)
        setArg("hardness", 0f)
        // The ref name "blur" is the target the init block gives applySetRefAction, so the radius
        // control reaches the glow blur rather than the blend.
        addRef("blur", glow)
    }
}, arrayOf(Utils.BLUR_RADIUS)) {
    init {
        applySetRefAction(model, "radius", "blur")
    }
}
