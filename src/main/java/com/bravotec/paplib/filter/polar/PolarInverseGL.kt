/*
 * Renders its source through the "distort_polar_inverse" shader program, with a single program id
 * shared across instances. The base class drives rendering and receives the inverse model
 * transform on request. Unlike a blended filter, completeProgram sends only dampening, intensity
 * and a mirror flag as scalar uniforms, with no blend value. It then sends a texture transform
 * fitted from the source bitmap's aspect to the output aspect, plus a phase taken from tex_x. The
 * factory also resets the view_* arguments to identity values alongside the model and texture
 * arguments.
 */
package com.bravotec.paplib.filter.polar

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class PolarInverseGL : ImageGeomTransformGL() {

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val dampening = getFloat("dampening", args, 0.0f)
        val intensity = getFloat("intensity", args, defaultIntensity)
        // The boolean becomes an integer uniform: 1 for true, 0 for false or when the argument is
        // missing.
        val mirror: Int = if (getBoolean("mirror", args, false)) 1 else 0
        program.add("u_Dampening", 21, dampening)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Mirror", 10, mirror)

        val texBitmap = getBitmap("source", args)
        // Float over Int stays Float, so a zero-height source gives Infinity or NaN rather than an
        // exception.
        val texAspect = texBitmap.width.toFloat() / texBitmap.height
        val screenAspect = outWidth / outHeight

        val tu = getFloat("tex_x", args, 0.0f)
        val tv = getFloat("tex_y", args, 0.0f)
        val tScale = getFloat("tex_scale", args, 1.0f)
        val tAngle = getFloat("tex_angle", args, 0.0f)

        // Horizontal offset stays 0 here. tex_x instead reaches the shader as u_Phase, so changing
        // it shifts the phase rather than the fitted texture position.
        val texTransform = ImageTransformGL.getFitTransform(texAspect, screenAspect, 0.0f, tv, tScale, tAngle)
        program.add("u_Tex0Transform", 33, texTransform.array)
        program.add("u_Phase", 21, tu)
    }

    override fun getName() = "polar_inverse_gl"
    override fun copy(): Filter = PolarInverseGL().also { copyChildren(it) }
    /**
     * The uid is read from the companion regardless of args, so every instance reuses one program.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = PolarInverseGL.Companion.uid
    override fun supplyInverseModelTransform() = true
    override fun getProgramFileName() = "distort_polar_inverse"
    override fun isIntensityBlendable() = true

    companion object {
        /**
         * Generated once when the companion initialises and shared by all instances of this
         * filter.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter,
                   tx: Float, ty: Float, scale: Float, intensity: Float, mirror: Boolean): Filter {
            val filter = PolarInverseGL()
            filter.setArg("source", source)
            filter.setArg("model_scale", Constant(scale))
            filter.setArg("model_angle", 0.0f)
            filter.setArg("model_x", Constant(tx))
            filter.setArg("model_y", Constant(ty))
            filter.setArg("tex_scale", 1.0f)
            filter.setArg("tex_angle", 0.0f)
            filter.setArg("tex_x", 0.0f)
            filter.setArg("tex_y", 0.0f)
            // View arguments are set to identity (scale 1, angle 0, offsets 0) so only the model
            // and texture arguments shape the result unless a caller changes them.
            filter.setArg("view_scale", 1.0f)
            filter.setArg("view_angle", 0.0f)
            filter.setArg("view_x", 0.0f)
            filter.setArg("view_y", 0.0f)
            filter.setArg("intensity", Constant(intensity))
            filter.setArg("dampening", Constant(0.0f))
            filter.setArg("aspect_ratio", Constant(1.0f))
            filter.setArg("mirror", mirror)
            return filter
        }

        val TAG = PolarInverseGL::class.java.toString()
    }
}
