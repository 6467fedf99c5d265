/*
 * Configures a spiral GL distortion filter by mapping named arguments to shader uniforms. Filters
 * are built by the companion's two create overloads: the angle-taking one delegates to the other
 * and then overrides the model angle. At render time, completeProgram reads count, dampening,
 * intensity and mirror with fallbacks and sends them as uniforms. It then fits the source texture
 * to the output's aspect ratio, sending tex_x separately as a phase. A uid generated once in the
 * companion's init block is returned for every instance regardless of arguments.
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
 * Spiral distortion
 */
class Spiral1GL : ImageGeomTransformGL() {

    override fun getName(): String = "spiral1_gl"

    override fun getProgramFileName(): String = "distort_spiral1"

    override fun isIntensityBlendable(): Boolean = true

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    /**
     * The new instance is filled from this one by copyChildren, so the copy carries the same
     * class, name and uid.
     */
    override fun copy(): Filter {
        val filter: Filter = Spiral1GL()
        copyChildren(filter)
        return filter
    }

    /**
     * args is unused, so all instances and argument sets share one id.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return Spiral1GL.uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        val dampening = getFloat("dampening", args, 0f)
        // count falls back to 0 when getFloat uses its fallback; it is sent unchanged as u_Count.
        val count = getFloat("count", args, 0f)
        val intensity = getFloat("intensity", args, defaultIntensity)
        val mirror = getBoolean("mirror", args, false)

        program.add("u_Dampening", 21, dampening)
        program.add("u_Count", 21, count)
        program.add("u_Intensity", 21, intensity)
        // mirror is encoded as the integer 1 or 0 under type code 10, unlike the float uniforms
        // that use 21.
        program.add("u_Mirror", 10, if (mirror) 1 else 0)

        //tex0 is the source
        val srcBitmap = getBitmap("source", args)
        // A floating-point ratio, for example 1000 by 2000 gives 0.5; a zero-height bitmap would
        // give infinity or NaN rather than an exception.
        val texAspect = srcBitmap.width.toFloat() / srcBitmap.height
        val dispAspect = outWidth / outHeight
        val x = getFloat("tex_x", args, 0f)
        val y = getFloat("tex_y", args, 0f)
        val scale = getFloat("tex_scale", args, 1f)
        val angle = getFloat("tex_angle", args, 0f)
        // The x slot is passed as 0, so the fit transform depends on tex_y, tex_scale, tex_angle
        // and the two aspect ratios; tex_x reaches the shader only as u_Phase.
        val tex0 = ImageTransformGL.getFitTransform(texAspect, dispAspect, 0f, y, scale, angle)
        program.add("u_Tex0Transform", 33, tex0.array)
        program.add("u_Phase", 21, x)
    }

    companion object {
        /**
         * Filled once by the init block when the companion is first initialised.
         */
        internal var uid: Long = 0

        init {
            uid = GLUtilities.generateUid()
        }

        val TAG = Spiral1GL::class.java.toString()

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
            angle: Float,
            intensity: Float
        ,
            count: Float,
            mirror: Boolean
        ): Filter {
            // Kotlin picks the seven-parameter overload by its argument list; that overload sets
            // model_angle to 0, so the angle must be written after it returns or it would be lost.
            val filter = Spiral1GL.create(source, tx, ty, scale, intensity, count, mirror)
            filter.setArg("model_angle", angle)
            return filter
        }

        @JvmStatic
        fun create(
            source: Filter,
            tx: Float,
            ty: Float,
            scale: Float,
            intensity: Float,
            count: Float,
            mirror: Boolean
        ): Filter {
            // Sets every argument that completeProgram reads, so its fallbacks are never used for
            // a filter made here. The tex_ values match those fallbacks, dampening is fixed at 0,
            // and model_angle starts at 0 unless the other overload replaces it. The model_ and
            // aspect_ratio arguments are not read in this class.
            val filter = Spiral1GL()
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
            filter.setArg("count", count)
            filter.setArg("dampening", Constant(0f))
            filter.setArg("aspect_ratio", Constant(1f))
            filter.setArg("mirror", mirror)
            return filter
        }

    }
}
