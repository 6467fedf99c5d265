/*
 * Sets up the GPU program "generator_rounded_rect" with two colours plus hardness, roundedness,
 * posterize count and a secondary aspect value. The create method takes angle, scale, hardness and
 * roundedness from the caller and fixes the offset, posterize count and sub_aspect_ratio. Before
 * upload, completeProgram turns sub_aspect_ratio into an exponential factor. It passes the other
 * shape values through unchanged and reads none of the placement keys.
 */
package com.bravotec.paplib.filter.generator

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic
import kotlin.math.pow

class RoundedRectangleGL : ImageGeomTransformGL() {
    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG: String = RoundedRectangleGL::class.java.toString()

        @JvmStatic
        fun create(color1: Int, color2: Int, angle: Float, scale: Float, hardness: Float, roundedness: Float): Filter = RoundedRectangleGL().apply {
            setArg("color1", color1)
            setArg("color2", color2)
            setArg("model_x", 0.0f)
            setArg("model_y", 0.0f)
            setArg("model_scale", scale)
            setArg("model_angle", angle)
            setArg("aspect_ratio", 1.0f)
            setArg("roundedness", roundedness)
            setArg("hardness", hardness)
            // The key is spelled "posterize_cout". completeProgram reads the same spelling, so
            // both must stay in step.
            setArg("posterize_cout", 256.0f)
            // A stored 0 becomes a factor of exactly 1 in completeProgram, because 1.03^0 = 1.
            setArg("sub_aspect_ratio", 0.0f)
        }
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid // Always the same
    }

    override fun getProgramFileName(): String {
        return "generator_rounded_rect"
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        val color1 = getInt("color1", args, -16777216)
        val color2 = getInt("color2", args, -1)
        val posterizeCount = getFloat("posterize_cout", args, 256.0f)
        val hardness = getFloat("hardness", args, 50.0f)
        val roundedness = getFloat("roundedness", args, 50.0f)
        // Uses 1.03 raised to the stored value, so the result is always positive. For example, 0
        // gives 1, 10 gives about 1.344 and -10 gives about 0.744. Each step of 1 multiplies the
        // factor by 1.03.
        val subAspectRatio = 1.03.pow(getFloat("sub_aspect_ratio", args, 0.0f).toDouble()).toFloat()
        program.add("u_Color1", 3 * 8, color1.colorToFloat4())
        program.add("u_Color2", 3 * 8, color2.colorToFloat4())
        program.add("u_PosterizeCount", 7 * 3, posterizeCount)
        program.add("u_Hardness", 7 * 3, hardness)
        program.add("u_Roundedness", 7 * 3, roundedness)
        program.add("u_SubAspectRatio", 7 * 3, subAspectRatio)
    }

    /**
     * Makes a new instance and relies on copyChildren for the transfer of state.
     */
    override fun copy(): Filter {
        val copy = RoundedRectangleGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "rounded_rect_gl"
    }
}
