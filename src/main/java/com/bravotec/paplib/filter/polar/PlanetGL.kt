/*
 * Renders its source through the "distort_planet" shader program as a geometric distortion filter.
 * The base transform class runs the render; this class names the program and shares one program id
 * across instances. It also asks for the inverse model transform. In completeProgram it turns the
 * dampening, blend, intensity and mirror arguments into uniforms. It then builds a texture
 * transform from the source bitmap's aspect, the output aspect and the tex_* arguments. The
 * companion factory sets every argument that completeProgram reads, so a filter built with it does
 * not fall back on defaults.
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

class PlanetGL : ImageGeomTransformGL() {

    override fun getName() = "planet_gl"
    override fun copy(): Filter = PlanetGL().also { copyChildren(it) }
    /**
     * Ignores args and always returns the companion uid, so every planet filter uses the same
     * compiled program.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = PlanetGL.uid
    override fun supplyInverseModelTransform() = true
    override fun getProgramFileName() = "distort_planet"
    override fun isIntensityBlendable() = true

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val dampening = getFloat("dampening", args, 0.0f)
        val blend = getFloat("blend", args, 0.0f)
        val intensity = getFloat("intensity", args, defaultIntensity)
        // The shader gets mirror as an integer flag: true becomes 1, while false or a missing
        // argument becomes 0.
        val mirror = if (getBoolean("mirror", args, false)) 1 else 0
        program.add("u_Dampening", 21, dampening)
        program.add("u_Blend", 21, blend)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Mirror", 10, mirror)

        val texBitmap = getBitmap("source", args)
        // A Float divided by an Int stays a Float, so a zero-height bitmap gives Infinity or NaN
        // here rather than throwing.
        val texAspect = texBitmap.width.toFloat() / texBitmap.height
        val screenAspect = outWidth / outHeight

        val tu = getFloat("tex_x", args, 0.0f)
        val tv = getFloat("tex_y", args, 0.0f)
        val tScale = getFloat("tex_scale", args, 1.0f)
        val tAngle = getFloat("tex_angle", args, 0.0f)

        // The horizontal offset is fixed at 0. tex_x never moves the texture through this
        // transform; it is sent as u_Phase below, while tex_y is the vertical offset.
        val texTransform = ImageTransformGL.getFitTransform(texAspect, screenAspect, 0.0f, tv, tScale, tAngle)
        program.add("u_Tex0Transform", 33, texTransform.array)
        program.add("u_Phase", 21, tu)
    }

    companion object {
        /**
         * Generated once when the companion object initialises and shared by all instances.
         */
        internal var uid = GLUtilities.generateUid()

        fun create(source: Filter,
                   tx: Float, ty: Float, scale: Float, intensity: Float, blend: Float, mirror: Boolean): Filter {
            val filter = PlanetGL()
            filter.setArg("source", source)
            filter.setArg("model_scale", Constant(scale))
            filter.setArg("model_angle", 0.0f)
            filter.setArg("model_x", Constant(tx))
            filter.setArg("model_y", Constant(ty))
            // Texture arguments get the same neutral values that completeProgram uses as defaults
            // (scale 1, angle 0, offsets 0), so the phase starts at 0 and the fit transform is
            // unshifted.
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

        val TAG = PlanetGL::class.java.toString()
    }
}
