/*
 * Configures a second static-noise pass on glitch_static2. Its completeProgram reshapes several
 * user values before sending them as uniforms. Unlike the first static filter, it turns off the
 * inverse model transform and has no color argument, taking a color scheme number instead.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.math.pow

class Static2 : ImageGeomTransformGL() {

    override fun getProgramFileName() = "glitch_static2"
    override fun getProgramUid(args: HashMap<String, Value>) = uid
    override fun mirrorTexture() = false

    override fun isIntensityBlendable() = true
    override fun doInverseModelTransform() = false
    override fun getName(): String = "glitch_static2"

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {
        program.add("u_ColorScheme", 21, getFloat("color_scheme", args, 0f))

        val variability = 100 - getFloat("regularity", args, 100f)
        program.add("u_Variability", 21, variability)

        program.add("u_Intensity", 21, getFloat("intensity", args, 100f))

        val random = getFloat("random_seed", args, 0f)
        program.add("u_Seed", 21, random)

        program.add("u_Mode", 21, getFloat("mode", args, 0f))
        program.add("u_Balance", 21, getFloat("balance", args, 0f))
        var coverage = getFloat("coverage", args, 0f)
        // Takes the square root of the percentage, which is then mapped below. Coverage 0 gives
        // -1, 50 gives about 0.414, and 100 gives 1. Values over 100 go above 1, and negative ones
        // give NaN.
        coverage = (coverage*0.01).toDouble().pow(0.5).toFloat()
        // maps the coverage to [-1, 1]
        program.add("u_Coverage", 21, 2.0*coverage - 1.0)
        var sar = getFloat("sub_aspect_ratio", args, 0f)
        // An exponential map that always stays positive: 0 gives 1, 10 gives about 0.744, and -10
        // gives about 1.344.
        sar = (1.03).pow(-sar.toDouble()).toFloat()
        program.add("u_SubAspectRatio", 21, sar)
        program.add("u_Brightness", 21, getFloat("brightness", args, 0f))
        var contrast = getFloat("contrast", args, 0f)
        // Negative contrast scales linearly toward 0 (-50 gives 0.5, -100 gives 0), while positive
        // contrast grows quadratically (50 gives 3.5, 100 gives 11). Both sides meet at 1 for an
        // input of 0.
        contrast = if (contrast < 0) (100f+contrast)/100f else 1 + contrast*contrast/1e3f // 1000
        program.add("u_Contrast", 21, contrast)
    }

    override fun copy(): Filter {
        val gl = Static2()
        copyChildren(gl)
        return gl
    }

    companion object {
        @JvmStatic
        fun create(source: Filter?, scale: Float, tx: Float, ty: Float): Filter {
            // Defaults regularity to 100, so variability starts at 0. Coverage defaults to 50, so
            // the shader starts at about 0.414.
            with (Static2()) {
                setArg("source", source)

                setArg("model_x", tx)
                setArg("model_y", ty)
                setArg("model_scale", scale)
                setArg("model_angle", 0f)
                setArg("random_seed", 0f)

                setArg("regularity", 100f)
                setArg("intensity", 50f)

                setArg("mode", 0f)
                setArg("balance", 0f)
                setArg("brightness", 0f)
                setArg("contrast", 0f)
                setArg("color_scheme", 0f)
                setArg("sub_aspect_ratio", 0f)
                setArg("coverage", 50f)

                initLocusFields()

                return this
            }

        }

        val TAG = Static2::class.java.toString()
        internal var uid = GLUtilities.generateUid()
    }
}
