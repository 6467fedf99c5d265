/*
 * Configures a GL image distortion filter by turning its named arguments into shader uniforms. The
 * companion's create builds a filter whose arguments include every one that completeProgram reads.
 * completeProgram later reads them back with fallbacks, pushes the distortion parameters, and then
 * derives the source texture transform from the source and output aspect ratios. One uid is
 * generated when the companion is initialised and is reported for every instance and every
 * argument set.
 */
package com.bravotec.paplib.filter.polar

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

import kotlin.jvm.JvmStatic

/**
 * Distort around a disc
 */
class AnamorphCylinderGL : ImageGeomTransformGL() {

    override fun getName(): String = "anamorph_cylinder_gl"

    override fun getProgramFileName(): String = "distort_anamorph_cylinder"

    override fun isIntensityBlendable(): Boolean = true

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    /**
     * Makes a fresh instance of this class, and copyChildren fills it from this one, so copies
     * share the class's uid and program name.
     */
    override fun copy(): Filter {
        val filter: Filter = AnamorphCylinderGL()
        copyChildren(filter)
        return filter
    }

    /**
     * Ignores args, so every argument combination maps to the single id made in the companion's
     * init block.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return AnamorphCylinderGL.uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {

        // The third argument of each getter is its fallback: intensity falls back to the inherited
        // defaultIntensity, radius to 0.5, and the rest to 0 or false.
        val dampening = getFloat("dampening", args, 0f)
        val blend = getFloat("blend", args, 0f)
        val intensity = getFloat("intensity", args, defaultIntensity)
        val radius = getFloat("radius", args, 0.5f)
        val mirror = getBoolean("mirror", args, false)

        // Every float uniform in this method is pushed with type code 21, the boolean with 10 and
        // the matrix with 33.
        program.add("u_Dampening", 21, dampening)
        program.add("u_Blend", 21, blend)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Radius", 21, radius)
        // The boolean travels as an integer, 1 for true and 0 for false.
        program.add("u_Mirror", 10, if (mirror) 1 else 0)

        //tex0 is the source
        val srcBitmap = getBitmap("source", args)
        // This is a floating-point division, so a 1600 by 900 source gives about 1.78, and a zero
        // height yields infinity or NaN instead of throwing.
        val texAspect = srcBitmap.width.toFloat() / srcBitmap.height
        val dispAspect = outWidth / outHeight
        val x = getFloat("tex_x", args, 0f)
        val y = getFloat("tex_y", args, 0f)
        val scale = getFloat("tex_scale", args, 1f)
        val angle = getFloat("tex_angle", args, 0f)
        // The horizontal offset is passed as 0, so tex_x never shifts this transform; only tex_y,
        // tex_scale and tex_angle shape it, and tex_x goes to the shader as u_Phase instead.
        val tex0 = ImageTransformGL.getFitTransform(texAspect, dispAspect, 0f, y, scale, angle)
        program.add("u_Tex0Transform", 33, tex0.array)
        program.add("u_Phase", 21, x)
    }

    companion object {
        /**
         * Assigned once in the init block below, when the companion is first initialised.
         */
        internal var uid: Long = 0

        init {
            uid = GLUtilities.generateUid()
        }

        val TAG = AnamorphCylinderGL::class.java.toString()

        /**
         * @param source source image
         * @param tx distort center x in model coordinates
         * @param ty distort center y in model coordinates
         * @param intensity intensity value
         * @return standardized filter
         */

        @JvmStatic
        fun create(
            source: Filter,
            tx: Float,
            ty: Float,
            scale: Float,
            intensity: Float,
            blend: Float,
            radius: Float,
            mirror: Boolean
        ): Filter {
            // Every argument completeProgram reads is set here, so none of its fallbacks apply to
            // a filter built this way. The tex_ values equal those fallbacks, model_angle is fixed
            // at 0 with no parameter to change it, and the model_ and aspect_ratio arguments are
            // not read anywhere in this class.
            val filter = AnamorphCylinderGL()
            filter.setArg("source", source)
            filter.setArg("model_scale", Constant(scale))
            filter.setArg("model_angle", 0f)
            filter.setArg("model_x", Constant(tx))
            filter.setArg("model_y", Constant(ty))
            filter.setArg("tex_scale", 1f)
            filter.setArg("tex_angle", 0f)
            filter.setArg("tex_x", 0f)
            filter.setArg("tex_y", 0f)
            filter.setArg("intensity", Constant(intensity))
            filter.setArg("blend", blend)
            filter.setArg("radius", Constant(radius))
            filter.setArg("dampening", Constant(0f))
            filter.setArg("aspect_ratio", Constant(1f))
            filter.setArg("mirror", mirror)
            return filter
        }

    }
}
