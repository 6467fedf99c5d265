/*
 * Configures a GPU geometric-transform filter named stat_lum_grad. create builds an instance with
 * a source and default mode, intensity and step, and completeProgram turns those three arguments
 * into shader uniforms. Every instance reports the same program uid, so all instances share one
 * program whatever their arguments.
 */
package com.bravotec.paplib.filter.statistical

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.math.pow

class LumGradGL : ImageGeomTransformGL() {
    override fun getName(): String = "stat_lum_grad"

    override fun getProgramFileName(): String {
        return "stat_lum_grad"
    }

    /**
     * The args are ignored because the program file never varies with them; only the uniform
     * values differ.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    public override fun isIntensityBlendable(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
        outWidth: Float, outHeight: Float,
        evalCtx: EvalContext
    ) {
        // Scaled linearly: the default mode 5.4 gives 0.324.
        program.add("u_Mode", 21, getFloat("mode", args, DEFAULT_MODE) * 0.06f)
        // Scaled exponentially: the default 29.4 gives 10^(1.176 - 2), about 0.15, and each 25
        // units multiply it by ten.
        program.add(
            "u_Intensity", 21,
            10.0.pow((getFloat("intensity", args, DEFAULT_INTENSITY) * 0.04f - 2.0f).toDouble())
                .toFloat()
        )
        // Scaled exponentially: the default step 50 gives 10^(3 - 6) = 0.001, and each 16.7 units
        // or so multiply it by ten.
        program.add(
            "u_Delta", 21,
            10.0.pow((getFloat("step", args, DEFAULT_DELTA) * 0.06f - 6.0f).toDouble())
                .toFloat()
        )
    }

    override fun copy(): Filter? {
        val copy = LumGradGL()
        copyChildren(copy)
        return copy
    }

    companion object {
        @JvmStatic
        fun create(source: Filter?): Filter {
            val filter = LumGradGL()
            filter.setArg("source", source)
            filter.setArg("mode", DEFAULT_MODE)
            filter.setArg("intensity", DEFAULT_INTENSITY)
            filter.setArg("step", DEFAULT_DELTA)

            filter.initLocusFields()
            return filter
        }

        const val MODE_PARAMETER_DEFAULT: Float = 0.0f

        const val DEFAULT_MODE = 5.4f
        const val DEFAULT_INTENSITY = 29.4f
        const val DEFAULT_DELTA = 50.0f

        const val DELTA_SCHEMA_6 = 55.02f
        internal var uid: Long = GLUtilities.generateUid()
        val TAG: String = LumGradGL::class.java.toString()
    }
}
