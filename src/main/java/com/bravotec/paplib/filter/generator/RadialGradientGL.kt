/*
 * Sets up the GPU program "generator_radial_gradient" with two colours, a posterize count and a
 * hardness. Two create overloads fill the argument map. One fixes the placement at offset 0, scale
 * 1, while the other takes offset, scale and hardness from the caller. Both fix the angle at 0 and
 * the posterize count at 256. Later, completeProgram reads the colours, posterize count and
 * hardness from args and uploads them as uniforms. The placement keys are left unread here.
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

class RadialGradientGL : ImageGeomTransformGL() {
    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG: String = RadialGradientGL::class.java.toString()

        @JvmStatic
        fun create(color1: Int, color2: Int): Filter = RadialGradientGL().apply {
            setArg("color1", color1)
            setArg("color2", color2)
            setArg("model_x", 0.0f)
            setArg("model_y", 0.0f)
            setArg("model_scale", 1.0f)
            setArg("model_angle", 0.0f)
            setArg("aspect_ratio", 1.0f)
            // The key is spelled "posterize_cout". completeProgram reads that exact spelling, so
            // both places must change together.
            setArg("posterize_cout", 256.0f)
            setArg("hardness", 50.0f)
        }

        @JvmStatic
        fun create(color1: Int, color2: Int, tx: Float, ty: Float, scale: Float, hardness: Float): Filter = RadialGradientGL().apply {
            setArg("color1", color1)
            setArg("color2", color2)
            setArg("model_x", tx)
            setArg("model_y", ty)
            setArg("model_scale", scale)
            setArg("model_angle", 0.0f)
            setArg("aspect_ratio", 1.0f)
            setArg("posterize_cout", 256.0f)
            setArg("hardness", hardness)
        }
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid // Always the same
    }

    override fun getProgramFileName(): String {
        return "generator_radial_gradient"
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
        outWidth: Float, outHeight: Float, evalContext: EvalContext
    ) {
        val color1 = getInt("color1", args, -16777216)
        val color2 = getInt("color2", args, -1)
        // Both values are read as floats and sent unchanged. For example, posterize_cout 256
        // becomes u_PosterizeCount 256.
        val posterizeCount = getFloat("posterize_cout", args, 256.0f)
        val hardness = getFloat("hardness", args, 50.0f)
        program.add("u_Color1", 3 * 8, color1.colorToFloat4())
        program.add("u_Color2", 3 * 8, color2.colorToFloat4())
        program.add("u_PosterizeCount", 7 * 3, posterizeCount)
        program.add("u_Hardness", 7 * 3, hardness)
    }

    /**
     * Makes a new instance and passes it to copyChildren.
     */
    override fun copy(): Filter {
        val copy = RadialGradientGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "radial_gradient_gl"
    }
}
