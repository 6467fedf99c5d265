/*
 * Configures a per-pixel GPU filter whose shader receives an intensity, three per-channel weights
 * and an integer mode flag. completeProgram scales each channel weight by 0.02 and derives the
 * mode flag by comparing the mode string to UNBOUND. create binds every argument, including a
 * constant model scale of 1 and constant offsets of 0.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class ChannelDesaturateGL : ImagePerPixelTransformGL() {
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "color_bw_channelmix"
    }

    override fun getName(): String {
        return "channel_desaturate_gl"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        program.add("u_Intensity", 21, getFloat("intensity", args, 0f).toFloat())
        // Weights are multiplied by 0.02, so an argument of 50 becomes 1.0 and 100 becomes 2.0,
        // while a missing weight gives 0.
        program.add("u_Red", 21, 0.02f * getFloat("red", args, 0f).toFloat())
        program.add("u_Green", 21, 0.02f * getFloat("green", args, 0f).toFloat())
        program.add("u_Blue", 21, 0.02f * getFloat("blue", args, 0f).toFloat())
        // The flag is 0 only when mode equals UNBOUND, which is also the fallback when no mode is
        // set. NORMALIZED or any other string gives 1.
        program.add("u_Mode", 10, if (getString("mode", args, UNBOUND) != UNBOUND) 1 else 0)
    }

    override fun copy(): Filter {
        val op = ChannelDesaturateGL()
        copyChildren(op)
        return op
    }

    companion object {
        /**
         * These are the mode strings that completeProgram compares against. Matching is exact and
         * case-sensitive, so a lowercase value does not count as UNBOUND.
         */
        @JvmStatic
        val UNBOUND = "UNBOUND"
        @JvmStatic
        val NORMALIZED = "NORMALIZED"
        internal var uid = GLUtilities.generateUid()
        internal var uid2 = GLUtilities.generateUid()
        val TAG = ChannelDesaturateGL::class.java.toString()

        @JvmStatic
        fun create(
                source: Filter?, intensity: Float, red: Float, green: Float, blue: Float, mode: String): Filter {
            val f = ChannelDesaturateGL()
            f.setArg("source", source)
            f.setArg("model_scale", Constant(1f))
            f.setArg("model_x", Constant(0f))
            f.setArg("model_y", Constant(0f))
            f.setArg("intensity", intensity)
            f.setArg("red", red)
            f.setArg("green", green)
            f.setArg("blue", blue)
            f.setArg("mode", mode)
            return f
        }
    }
}
