/*
 * Feeds the source image through the "distort_polar" shader program as a geometric distortion
 * filter built on the shared GL transform base. It uses one program id for all instances and
 * requests the inverse model transform. completeProgram turns the float and boolean arguments into
 * shader uniforms. It then derives a texture transform from the ratio of the bitmap's aspect to
 * the output's aspect, with tex_x sent on its own as a phase value. The static factory fills in
 * the model, texture, blend and mirror arguments that this path reads.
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

class PolarGL : ImageGeomTransformGL() {

    override fun getName() = "polar_gl"
    override fun copy(): Filter = PolarGL().also { copyChildren(it) }
    /**
     * Returns the same companion uid whatever args hold, so all polar filters share one program.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = PolarGL.uid
    override fun supplyInverseModelTransform() = true
    override fun getProgramFileName() = "distort_polar"
    override fun isIntensityBlendable() = true

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val dampening = getFloat("dampening", args, 0.0f)
        val blend = getFloat("blend", args, 0.0f)
        val intensity = getFloat("intensity", args, defaultIntensity)
        // Mirror is passed to the shader as 1 or 0, and 0 when the argument is absent.
        val mirror = if (getBoolean("mirror", args, false)) 1 else 0
        program.add("u_Dampening", 21, dampening)
        program.add("u_Blend", 21, blend)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Mirror", 10, mirror)

        val texBitmap = getBitmap("source", args)
        // If the bitmap height is 0, this Float division yields Infinity or NaN instead of an
        // exception.
        val texAspect = texBitmap.width.toFloat() / texBitmap.height
        val screenAspect = outWidth / outHeight

        val tu = getFloat("tex_x", args, 0.0f)
        val tv = getFloat("tex_y", args, 0.0f)
        val tScale = getFloat("tex_scale", args, 1.0f)
        val tAngle = getFloat("tex_angle", args, 0.0f)

        // The x offset is passed as 0 on purpose of this code path: tex_x is routed to u_Phase,
        // and only tex_y, tex_scale and tex_angle shape the fit transform.
        val texTransform = ImageTransformGL.getFitTransform(texAspect, screenAspect, 0.0f, tv, tScale, tAngle)
        program.add("u_Tex0Transform", 33, texTransform.array)
        program.add("u_Phase", 21, tu)
    }

    companion object {
        /**
         * Created once per class load; changing it changes the program id for every instance.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter,
                   tx: Float, ty: Float, scale: Float, intensity: Float, blend: Float, mirror: Boolean): Filter {
            val filter = PolarGL()
            filter.setArg("source", source)
            filter.setArg("model_scale", Constant(scale))
            filter.setArg("model_angle", 0.0f)
            filter.setArg("model_x", Constant(tx))
            filter.setArg("model_y", Constant(ty))
            // Neutral texture values match completeProgram's defaults, so a new filter starts with
            // phase 0 and no extra texture scale, turn or vertical shift.
            filter.setArg("tex_scale", 1.0f)
            filter.setArg("tex_angle", 0.0f)
            filter.setArg("tex_x", 0.0f)
            filter.setArg("tex_y", 0.0f)
            filter.setArg("intensity", Constant(intensity))
            filter.setArg("blend", blend)
            filter.setArg("dampening", Constant(0.0f))
            filter.setArg("aspect_ratio", Constant(1.0f))
            filter.setArg("mirror", mirror)
            return filter
        }

        val TAG = PolarGL::class.java.toString()
    }
}
