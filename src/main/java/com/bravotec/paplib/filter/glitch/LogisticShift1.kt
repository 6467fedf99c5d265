/*
 * Defines a glitch filter whose per-pixel work is done by the shader program named
 * glitch_logistic_shift1, while this class only supplies its parameters. create builds a preset
 * with intensity 100, a count of 12 and a neutral model position and angle at the given scale.
 * completeProgram reads those same args back each time the program is prepared and binds them as
 * u_Intensity and u_Count.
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

class LogisticShift1 : ImageGeomTransformGL() {
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Intensity falls back to 0 and count to 12 when the args hold no value, so a filter built
        // without create passes zero intensity unless one is set.
        program.add("u_Intensity", 21,
                getFloat("intensity", args, 0.0f))
        program.add("u_Count", 10,
                getInt("count", args, 12))
    }

    override fun copy(): Filter {
        val filter: Filter = LogisticShift1()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String {
        return "glitch_logistic_shift1"
    }

    override fun getProgramFileName(): String {
        return "glitch_logistic_shift1"
    }

    /**
     * Returns the class-wide uid no matter what the args contain, so every instance and every
     * argument set share one program id.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun mirrorTexture(): Boolean {
        return false
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, scale: Float): Filter {
            val f = LogisticShift1()
            f.setArg("source", source)
            f.setArg("intensity", 100f)
            f.setArg("count", 12)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_scale", scale)
            f.setArg("model_angle", 0f)
            return f
        }

        val TAG = LogisticShift1::class.java.toString()
    }
}
