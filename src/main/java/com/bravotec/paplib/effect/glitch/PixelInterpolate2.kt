/*
 * Sets up the "Pixel Interpolate 2" effect. Its factory scales the model's pre-filter to a target
 * resolution, derives a guide image from two blurs of it, and feeds both to an interpolated pixel
 * sort. pixelCount and radius are bound to refs inside that chain, the finalized filter adds an
 * upscaling stage, and the preview pins intensity to a constant.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.Filters
import com.bravotec.paplib.filter.ScaledImage
import com.bravotec.paplib.filter.blur.GaussianBlurTwoPass3
import com.bravotec.paplib.filter.color.LinearBlendGL
import com.bravotec.paplib.filter.progressive.PixelSortedImage2
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters

class PixelInterpolate2(model: Model, fragment: FragmentMain) : DynamicEffectType(
    "Pixel Interpolate 2", { createSortedFilter(model.preFilter, 800) }, arrayOf(
        Parameters.INTENSITY,
        Parameters.DETAIL,
        Parameters.ANGLE_PRO,
        Parameters.RESOLUTION_2500
    )
) {

    init {
        applySetRefAction(model, "pixelCount", "scaled")
        applySetRefAction(model, "phase", "this")
        // Only the radius-10 blur is registered as "blur", so radius changes it while the other
        // blur stays at 1.0. The fragment's action gets a lambda that returns filter when called.
        applySetRefAction(model,
            "radius", "blur"
        ).applyAction(fragment.setIntensityRef { filter })

        setPro()
    }


    override fun getFinalizedFilter(): Filter {
        return ScaledImage.createMaxRoundUpscale(filter)
    }

    // Returns null while no filter exists; otherwise it passes the filter through
    // Filters.copyAndChangeArgs with intensity set to a constant 25.0, so the preview ignores the
    // intensity setting.
    override fun getPreviewFilter(): Filter? {
        val filter = this.filter ?: return null
        return Filters.copyAndChangeArgs(
            filter,
            hashMapOf<String, Filter>("intensity" to Constant(25.0f))
        )
    }

    companion object {
        private fun createSortedFilter(prev: Filter, resolution: Int): Filter {
            val scaled = ScaledImage.createResolutionScaling(prev, resolution) as Filter
            val blur1 = GaussianBlurTwoPass3.createWithRadius(scaled, 1.0f)
            val blur2 = GaussianBlurTwoPass3.createWithRadius(scaled, 10.0f)

            val blend = LinearBlendGL().apply {
                setArg("source", blur1)
                setArg("source2", blur2)
                // Weights +1.0 and -1.0 take the radius-1 blur positively and the radius-10 blur
                // negatively.
                setArg("blend1", +1.0f)
                setArg("blend2", -1.0f)
                setArg("vignetting", 0.0f)
                setArg("hardness", 0.0f)
            }

            return PixelSortedImage2.createInterpolated(
                scaled,
                blend,
                10.0f
            ).apply {
                addRef("scaled", scaled)
                addRef("blur", blur2)
            } as Filter
        }

    }
}
