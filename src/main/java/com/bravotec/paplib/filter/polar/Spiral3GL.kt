/*
 * Configures a GL spiral distortion filter whose shader takes a distortion amount, a count, an
 * intensity and a mirror flag. Two companion create overloads build the filter, with the
 * angle-taking one delegating to the plain one and then replacing the model angle. At render time,
 * completeProgram reads those arguments back and sends them as uniforms. It then builds the source
 * texture transform from the source and output aspect ratios, passing tex_x on as a phase value. A
 * uid generated when the companion is initialised is returned for every instance.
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
 * This uses a spiral twisty algorithm
 */
class Spiral3GL : ImageGeomTransformGL() {

    override fun getName(): String = "spiral3_gl"

    override fun getProgramFileName(): String = "distort_spiral3"

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    /**
     * The copy is a new instance that copyChildren fills from this one, so it reports the same
     * name, program file and uid.
     */
    override fun copy(): Filter {
        val filter: Filter = Spiral3GL()
        copyChildren(filter)
        return filter
    }

    /**
     * Ignores args and returns the companion's single uid, so all instances share it.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean = true

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // This filter reads distortion where the other filters in this package read dampening; a
        // missing value falls back to 0.
        val distortion = getFloat("distortion", args, 0f)
        val count = getFloat("count", args, 0f)
        val intensity = getFloat("intensity", args, defaultIntensity)
        val mirror = getBoolean("mirror", args, false)

        program.add("u_Distortion", 21, distortion)
        program.add("u_Count", 21, count)
        program.add("u_Intensity", 21, intensity)
        // Encodes mirror as 1 or 0 and sends it with type code 10, while the three floats above
        // use 21.
        program.add("u_Mirror", 10, if (mirror) 1 else 0)

        //tex0 is the source
        val srcBitmap = getBitmap("source", args)
        // Float division: a 3000 by 2000 source gives 1.5; a zero height yields infinity or NaN
        // without throwing.
        val texAspect = srcBitmap.width.toFloat() / srcBitmap.height
        val dispAspect = outWidth / outHeight
        val x = getFloat("tex_x", args, 0f)
        val y = getFloat("tex_y", args, 0f)
        val scale = getFloat("tex_scale", args, 1f)
        val angle = getFloat("tex_angle", args, 0f)
        // Passes 0 for the horizontal offset, so tex_x has no effect on this transform and instead
        // becomes u_Phase below; the transform's matrix values are sent with type code 33.
        val tex0 = ImageTransformGL.getFitTransform(texAspect, dispAspect, 0f, y, scale, angle)
        program.add("u_Tex0Transform", 33, tex0.array)
        program.add("u_Phase", 21, x)
    }

    companion object {
        /**
         * Generated once in the initialiser when the companion is first initialised, which is the
         * same effect as an init block.
         */
        internal var uid: Long = GLUtilities.generateUid()

        val TAG = Spiral3GL::class.java.toString()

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
            intensity: Float,
            count: Float,
            mirror: Boolean
        ): Filter {
            // The call resolves to the seven-parameter overload, which writes model_angle as 0, so
            // setting angle afterwards is what makes it stick.
            val filter = Spiral3GL.create(source, tx, ty, scale, intensity, count, mirror)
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
            // Sets every argument completeProgram reads, including distortion fixed at 0, so no
            // fallback applies. The tex_ values equal completeProgram's fallbacks, while the
            // model_ and aspect_ratio arguments are not read in this class.
            val filter = Spiral3GL()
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
            filter.setArg("distortion", Constant(0f))
            filter.setArg("aspect_ratio", Constant(1f))
            filter.setArg("mirror", mirror)
            return filter
        }

    }
}
