/*
 * Applies the shader program "glitch_jpeg_crush" and forwards six numeric arguments: intensity,
 * balance, variability, seed, chroma and ringing. None of them is scaled, rounded or clamped.
 * create() sets the model placement with only the scale taken from the caller, then writes the
 * same values that completeProgram() uses as fallbacks. This class does not override
 * doInverseModelTransform or isIntensityBlendable, so the ImageGeomTransformGL behaviour for those
 * applies.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class JpegCrush : ImageGeomTransformGL() {

    override fun getName(): String = "glitch_jpeg_crush"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun getProgramFileName(): String = "glitch_jpeg_crush"

    @Throws(EvalException::class)
    public override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext) {

        // Intensity goes to the shader as a raw number, for example the default 50 stays 50, not
        // 0.5 as in DefectPap2GL.
        program.add("u_Intensity", 21, getFloat("intensity",        args, 50f))
        program.add("u_Balance", 21, getFloat("balance", args, 0f))
        program.add("u_Variability", 21, getFloat("variability", args, 0f))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        program.add("u_Chroma", 21, getFloat("chroma", args, 30f))
        program.add("u_Ringing", 21, getFloat("ringing", args, 30f))
    }

    /**
     * The new instance gets its state only through copyChildren; it shares the class-wide uid.
     */
    override fun copy(): Filter {
        val copy = JpegCrush()
        copyChildren(copy)
        return copy
    }

    companion object {

        val TAG: String = JpegCrush::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, scale: Float): Filter {
            val r = JpegCrush()
            r.setArg("source", source)
            r.setArg("model_x", 0.0f)
            r.setArg("model_y", 0.0f)
            r.setArg("model_angle", 0.0f)
            // Scale is the only placement value the caller controls; position and angle start at
            // 0.
            r.setArg("model_scale", scale)
            r.setArg("intensity", 50.0f)
            r.setArg("balance", 0.0f)
            r.setArg("variability", 0.0f)
            r.setArg("random_seed", 0.0f)
            r.setArg("chroma", 30f)
            r.setArg("ringing", 30f)
            // Runs after all arguments are stored.
            r.initLocusFields()
            return r
        }
    }

}
