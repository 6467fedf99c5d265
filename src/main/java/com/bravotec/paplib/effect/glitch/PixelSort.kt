/*
 * Defines the Pixel Sort effect. Its factory downsizes the pre-filter image to resolution 800 and
 * pixel-sorts that smaller image. It keeps the downsized stage under the ref "scaled" so that
 * parameter binding can reach it. The finalized filter passes the result through an upscale, and
 * the preview swaps in a fixed intensity.
 */
package com.bravotec.paplib.effect.glitch

import com.bravotec.paplib.effect.DynamicEffectType
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.Filters
import com.bravotec.paplib.filter.ScaledImage
import com.bravotec.paplib.filter.progressive.PixelSortedImage
import com.bravotec.paplib.model.Model
import com.bravotec.paplib.ui.FragmentMain
import com.bravotec.paplib.ui.Parameters.Utils.ANGLE_PRO
import com.bravotec.paplib.ui.Parameters.Utils.INTENSITY
import com.bravotec.paplib.ui.Parameters.Utils.RESOLUTION_2500
import java.util.HashMap

class PixelSort(model: Model, fragment: FragmentMain) : DynamicEffectType(
    "Pixel Sort",
    {
        /**
         * The scaled stage is registered by name because the init block routes "pixelCount" to
         * "scaled", not to the sorted image itself.
         */
        val intermediate = ScaledImage.createResolutionScaling(model.preFilter, 800)
        PixelSortedImage.create(intermediate, 10f).addRef("scaled", intermediate)
    }, INTENSITY, ANGLE_PRO, RESOLUTION_2500, "draw", "countAsResolution"
) {

    init {
        this.applySetRefAction(model, "pixelCount", "scaled")
            .applySetRefAction(model, "phase", "this")
            .applyAction(fragment.setIntensityRef {
                filter
            })
    }

    override fun getFinalizedFilter(): Filter = ScaledImage.createMaxRoundUpscale(filter)
    override fun getPreviewFilter(): Filter? {
            // Returns null when no filter has been built yet. Otherwise it asks
            // Filters.copyAndChangeArgs for a variant whose "intensity" arg is Constant(25f), so
            // the preview uses intensity 25 whatever the user's setting.
            val thisFilter = filter ?: return null
            val newArgs = HashMap<String, Filter>()
            newArgs["intensity"] = Constant(25f)
            return Filters.copyAndChangeArgs(thisFilter, newArgs)
        }
}
