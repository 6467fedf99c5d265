/*
 * Builds the Edges effect as a difference of Gaussians. The preFilter is blurred at radius 1 and
 * at radius 10, and LinearBlendGL weights the two blurs by 5 and -5, which sum to zero.
 */
package com.bravotec.paplib.effect.enhance

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.color.LinearBlendGL
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.Parameters.Utils

class GaussianDifferenceEdgesGL(model: Model) : DynamicEffectType("Edges", {
    val blur1 = GaussianBlurTwoPass3.create(model.preFilter, 1.0f)
    val blur2 = GaussianBlurTwoPass3.create(model.preFilter, 10.0f)
    LinearBlendGL().apply {
        setArg("source", blur1)
        setArg("source2", blur2)
        setArg("blend1", 5.0f)
        setArg("blend2", -5.0f)
        setArg("vignetting", 0f)
        setArg("hardness", 0f)
        // Only blur2 is registered, so the radius control changes the wide blur while blur1 stays
        // fixed at 1.
        addRef("blur", blur2)
    }
}, arrayOf(Utils.BLUR_RADIUS)) {
    init {
        applySetRefAction(model, "radius", "blur")
        setPro()
    }
}
