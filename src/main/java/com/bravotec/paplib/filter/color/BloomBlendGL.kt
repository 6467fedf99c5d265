/*
 * Configures a GPU blend filter that combines the source image with an optional second image,
 * using the shader program named by getProgramFileName. Before rendering, completeProgram turns
 * four numeric arguments into uniforms. If source2 yields a bitmap, it also attaches that bitmap
 * as a texture, with a fit transform built from its aspect ratio and the output's. create sets
 * every argument the shader reads, so the zero fallbacks in completeProgram only apply to filters
 * built another way.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class BloomBlendGL : ImageGeomTransformGL() {

    /**
     * Returns the same class-wide id for any args, so every instance shares one program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "combine_blend_bloom"
    }

    override fun getName(): String {
        return "bloom_blend_gl"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Each missing argument falls back to 0. The hardness argument, not an argument named
        // range, feeds u_Range.
        program.add("u_Intensity", 21, getFloat("intensity", args, 0f).toFloat())
        program.add("u_Gamma", 21, getFloat("gamma", args, 0f).toFloat())
        program.add("u_Range", 21, getFloat("hardness", args, 0f).toFloat())
        program.add("u_Normalize", 21, getFloat("normalize", args, 0f).toFloat())

        val b2 = getBitmap("source2", args, null)
        if (b2 != null) {
            // Example: a 1920x1080 bitmap gives about 1.78 and a 1000x1000 output gives 1.0, and
            // getFitTransform receives both ratios.
            val b2Ar = b2.width.toFloat() / b2.height.toFloat()
            val screenAr = outWidth / outHeight
            val transform = ImageTransformGL.getFitTransform(b2Ar, screenAr, 0f, 0f, 1f, 0f)
            program.addTexture(1, b2, transform.array)
        }
    }

    override fun copy(): Filter {
        val op = BloomBlendGL()
        copyChildren(op)
        return op
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = BloomBlendGL::class.java.toString()

        @JvmStatic
        fun create(
                source: Filter?, source2: Filter?, intensity: Float): Filter {
            val f = BloomBlendGL()
            f.setArg("source", source)
            f.setArg("source2", source2)
            f.setArg("intensity", intensity)
            f.setArg("normalize", 0f)
            f.setArg("gamma", 0f)
            f.setArg("hardness", 0f)
            f.setArg("model_angle", 0f)
            return f
        }
    }
}
