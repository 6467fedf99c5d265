/*
 * Configures a GL image filter that renders the "depth_planes" shader program over a source image.
 * It feeds the shader intensity, dampening and, when one is present, a second bitmap. create wires
 * the source and a set of constant model and view args. completeProgram later reads intensity and
 * dampening back from the evaluated args map and uploads them as uniforms. Every instance reports
 * the same program uid, so the program choice never depends on args.
 */
package com.bravotec.paplib.filter.perspective

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class PlanesGL : ImageGeomTransformGL()
{
    companion object {
        /**
         * Generated once when the companion is initialised and shared by all PlanesGL instances.
         */
        internal var uid = GLUtilities.generateUid()

        val TAG = PlanesGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, tx: Float, ty: Float, scale: Float, intensity: Float): Filter {
            val filter = PlanesGL()
            filter.setArg("source", source)
            filter.setArg("model_scale", Constant(1))
            filter.setArg("model_x", Constant(tx))
            filter.setArg("model_y", Constant(ty))
            filter.setArg("view_scale", Constant(scale))
            filter.setArg("view_x", Constant(0f))
            filter.setArg("view_y", Constant(0f))
            filter.setArg("view_angle", Constant(0f))
            filter.setArg("intensity", Constant(intensity))
            filter.setArg("dampening", Constant(0f))
            return filter
        }
    }

    override fun getName(): String
    {
        return "planes_gl"
    }

    override fun getProgramFileName(): String
    {
        return "depth_planes"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long
    {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext)
    {
        // Intensity falls back to the inherited defaultIntensity when the arg is absent, and
        // dampening falls back to 0.
        program.add("u_Intensity", 21, getFloat("intensity", args, defaultIntensity))
        program.add("u_Dampening", 21, getFloat("dampening", args, 0f))
        // "source2" is optional; when no bitmap is found, this method binds nothing to texture
        // unit 1.
        val bitmap2 = getBitmap("source2", args, null)

        if (bitmap2 != null) {
            // Converting the height to Float makes this a float division, e.g. a 1920x1080 bitmap
            // gives about 1.778 rather than 1.
            val inputAspect2 = bitmap2!!.width / bitmap2!!.height.toFloat()
            // Builds a fit transform from the second image's aspect to the output aspect; its
            // matrix array is passed along with the texture.
            val transform = ImageTransformGL.getFitTransform(inputAspect2, outWidth / outHeight, 0f, 0f, 1f, 0f)
            program.addTexture(1, bitmap2, transform.array)
        }
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun copy(): Filter
    {
        val copy = PlanesGL()
        // The new instance gets its args only through copyChildren; none are set here.
        copyChildren(copy)
        return copy
    }
}
