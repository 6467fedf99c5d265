/*
 * Builds a filter on the mirror_recttiles_locus program driven by perspective, distortion, sub
 * aspect ratio, intensity and low-res colour bleed. create takes intensity, distortion and model
 * scale, zeroes the remaining effect args and calls initLocusFields. completeProgram reshapes two
 * inputs before upload: perspective becomes a tangent slope and the sub aspect ratio becomes a
 * power of 1.03. It is the only filter in this package that overrides supplyInverseModelTransform,
 * and it returns true.
 */
package com.bravotec.paplib.filter.mirror

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import kotlin.jvm.JvmStatic
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.tan

class RectTilesWithLocusGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Effect.
        val slope = tan(PI / 2 - getFloat("perspective", args, 0f)).toFloat()
        val distortion = getFloat("distortion", args, 0f)
        val subAspectRatio = getFloat("sub_aspect_ratio", args, 0f)
        // When absent, both intensity and lowres_color_bleed fall back to defaultIntensity.
        // create sets lowres_color_bleed to 0 explicitly, so that fallback matters only for args
        // built elsewhere.
        val intensity = getFloat("intensity", args, defaultIntensity)
        val lowresColorBleed = getFloat("lowres_color_bleed", args, defaultIntensity)

        // Maps the linear arg to a positive multiplier: 0 gives 1, 10 gives about 1.344 and -10
        // about 0.744. u_SubAspectRatio therefore never receives zero or a negative value.
        val intsSubAspectRatio = 1.03.pow(subAspectRatio.toDouble()).toFloat()

        program.add("u_Distortion", 21, distortion)
        program.add("u_Perspective", 21, slope)
        program.add("u_SubAspectRatio", 21, intsSubAspectRatio)
        program.add("u_Intensity", 21, intensity)
        program.add("u_LowResColorBleed", 21, lowresColorBleed)
    }

    public override fun copy(): Filter {
        val copy = RectTilesWithLocusGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String = "recttiles_with_locus_gl"

    override fun getProgramFileName(): String = "mirror_recttiles_locus"

    /**
     * Same uid for every instance; args are not consulted.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return RectTilesWithLocusGL.uid
    }

    /**
     * Set to true here; the other filters in this package keep whatever the base class returns.
     */
    override fun supplyInverseModelTransform(): Boolean = true

    companion object {
        val TAG: String = RectTilesWithLocusGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, intensity: Float, distortion: Float, scale: Float): Filter {
            val filter = RectTilesWithLocusGL()

            filter.setArg("source", source)

            filter.setArg("perspective", 0f)
            filter.setArg("view_x", 0f)
            filter.setArg("view_y", 0f)
            filter.setArg("view_angle", 0f)
            filter.setArg("view_scale", 1f)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_angle", 0f)
            filter.setArg("model_scale", scale)
            filter.setArg("tex_x", 0f)
            filter.setArg("tex_y", 0f)
            filter.setArg("tex_angle", 0f)
            filter.setArg("tex_scale", 1f)

            // Effect.
            filter.setArg("intensity", intensity)
            filter.setArg("distortion", distortion)
            // 0 maps to a multiplier of exactly 1 in completeProgram.
            filter.setArg("sub_aspect_ratio", 0f)
            filter.setArg("lowres_color_bleed", 0f)

            filter.initLocusFields()

            return filter
        }
    }
}
