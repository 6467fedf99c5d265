/*
 * Blends a second image into the source through a vignette, on the GPU. create records both
 * sources, three strength values and a model placement at the origin with zero angle and the given
 * scale. completeProgram turns the strength args into float uniforms. When source2 yields a
 * bitmap, it is bound as texture 1 with a fit transform; without that bitmap no second texture is
 * added.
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
import kotlin.jvm.JvmStatic

class VignetteBlendGL: ImageGeomTransformGL() {

    companion object {
        val TAG: String = VignetteBlendGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, source2: Filter?,
                   intensity: Float, vignetting: Float, hardness: Float, scale:Float) : Filter {
            val inst = VignetteBlendGL()

            inst.setArg("source", source)
            inst.setArg("source2", source2)
            inst.setArg("intensity", intensity)
            inst.setArg("vignetting", vignetting)
            inst.setArg("hardness", hardness)

            // The model_* args are not read in completeProgram. Only model_scale comes from the
            // caller.
            inst.setArg("model_x", 0f)
            inst.setArg("model_y", 0f)
            inst.setArg("model_scale", scale)
            inst.setArg("model_angle", 0f)

            return inst
        }
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {

        // second argument is the uniform type code
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 0f))
        // Missing args default to 0 here, whereas VignetteToColorGL uses a default intensity of
        // 100.
        program.add("u_Hardness", 21, Filter.getFloat("hardness", args, 0f))
        program.add("u_Vignetting", 21, Filter.getFloat("vignetting", args, 0f))

        val bitmap2 = Filter.getBitmap("source2", args, null)

        if (bitmap2 != null) {
            val texWidth = bitmap2.width.toFloat()
            val texHeight = bitmap2.height.toFloat()
            val texAspectRatio = texWidth / texHeight

            val canvasAspectRatio = outWidth / outHeight

            // Example: a 1920x1080 bitmap gives a ratio of 1.778 and a 1000x1000 output gives 1.0,
            // and both ratios go to getFitTransform with 0, 0, 1, 0. A zero height gives Infinity
            // or NaN, because Float division does not throw.
            val tmxTex2 = ImageTransformGL.getFitTransform(texAspectRatio, canvasAspectRatio, 0f, 0f, 1f, 0f)

            program.addTexture(1, bitmap2, tmxTex2.array)
        }
    }

    override fun copy(): Filter {
        val inst = VignetteBlendGL()
        copyChildren(inst)
        return inst
    }

    override fun doInverseModelTransform(): Boolean { return true }
    override fun getName(): String { return "vignette_blend_gl" }

    override fun isIntensityBlendable(): Boolean { return true }
    override fun getProgramUid(args: HashMap<String, Value>): Long { return VignetteBlendGL.uid }
    override fun getProgramFileName(): String { return "combine_blend_vignette" }
}
