/*
 * Sets up a GPU filter that draws noise columns over a source filter. completeProgram reads the
 * filter's named args and turns the percentages and the logarithmic shape value into shader
 * inputs. It then adds them to the program under u_ names. The create factory sets every arg that
 * completeProgram reads, plus the model placement args, and then calls initLocusFields. All
 * instances report one class-wide uid as their program uid.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic
import kotlin.math.pow

class NoiseColumnsGL : ImageGeomTransformGL() {

    /**
     * Returns true, so the base class is asked to apply the inverse model transform for this
     * filter.
     */
    override fun doInverseModelTransform() = true

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                         outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Count", 10, getInt("count", args, 7))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        // balance and variability arrive as percentages and are scaled to fractions: the default
        // balance of 26.25 becomes 0.2625, and a variability of 50 becomes 0.5.
        program.add("u_Balance", 21, getFloat("balance", args, DEFAULT_COVERAGE) * 0.01f)
        // With the default sub_aspect_ratio of -7.55, the exponent below gives 1.03^-7.55, about
        // 0.80. A value of 0 would give exactly 1.
        program.add("u_Variability", 21, getFloat("variability", args, DEFAULT_VARIABILITY) * 0.01f)
        // sub_aspect_ratio is a logarithmic value (base 1.03)
        program.add("u_SubAspectRatio", 21, 1.03.pow(getFloat("sub_aspect_ratio", args,
                DEFAULT_SHAPE_AR_LOG).toDouble()).toFloat())
        // If a color arg is absent, the ARGB int default is used, and colorToFloat4 converts it
        // before it is added.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xFFFFFFFF.toInt())))
        program.add("u_Color2", 24, colorToFloat4(getInt("color2", args, 0xFF00FFFF.toInt())))
    }

    override fun copy(): Filter {
        // Builds a bare instance and lets copyChildren fill it from this one, so no args are set
        // here directly.
        val noiseColumnsGL = NoiseColumnsGL()
        copyChildren(noiseColumnsGL)
        return noiseColumnsGL
    }

    override fun isIntensityBlendable() = true
    override fun getName() = "glitch_noise_columns"
    override fun getProgramFileName() = "glitch_noise_columns"
    /**
     * Ignores args and returns the companion uid, so every NoiseColumnsGL reports the same program
     * id.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    companion object {
        val TAG = NoiseColumnsGL::class.java.toString()
        /**
         * Generated once, when the companion object is initialized.
         */
        internal var uid: Long = GLUtilities.generateUid()
        const val DEFAULT_COVERAGE = 26.25f
        const val DEFAULT_SHAPE_AR_LOG = -7.55f
        const val DEFAULT_VARIABILITY = 50f
        const val DEFAULT_SCALE = 0.5f

        @JvmStatic
        fun create(source: Filter, columns: Int, color1: Int, color2: Int): Filter {
            val ng = NoiseColumnsGL()
            ng.setArg("source", source)
            ng.setArg("model_x", 0f)
            ng.setArg("model_y", 0f)
            ng.setArg("model_angle", 0f)
            ng.setArg("model_scale", DEFAULT_SCALE)
            ng.setArg("count", columns)
            ng.setArg("random_seed", 0f)
            ng.setArg("balance", DEFAULT_COVERAGE)
            ng.setArg("variability", DEFAULT_VARIABILITY)
            ng.setArg("sub_aspect_ratio", DEFAULT_SHAPE_AR_LOG)
            ng.setArg("color1", color1)
            ng.setArg("color2", color2)
            // Runs after every setArg call, so it sees the complete set of args.
            ng.initLocusFields()
            return ng
        }
    }

}
