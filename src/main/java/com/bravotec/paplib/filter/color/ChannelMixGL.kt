/*
 * Configures a per-pixel GPU channel mixer. For each output channel, completeProgram reads three
 * input weights, scales them by 0.02 and uploads all nine as separate uniforms, alongside an
 * integer mode flag. Every instance returns the same companion uid, so one program is shared
 * whatever the arguments. create binds all nine weights, the mode string, a constant model scale
 * of 1 and constant offsets of 0, while a filter built otherwise falls back to 100 for each
 * weight.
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

class ChannelMixGL : ImagePerPixelTransformGL() {
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "color_channelmix"
    }

    override fun getName(): String {
        return "channel_mix_gl"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        // Each weight defaults to 100 when absent, which becomes 2.0 per uniform after the 0.02
        // scaling below.
        val rtr = getFloat("red_to_red", args, 100f).toFloat()
        val gtr = getFloat("green_to_red", args, 100f).toFloat()
        val btr = getFloat("blue_to_red", args, 100f).toFloat()
        val rtg = getFloat("red_to_green", args, 100f).toFloat()
        val gtg = getFloat("green_to_green", args, 100f).toFloat()
        val btg = getFloat("blue_to_green", args, 100f).toFloat()
        val rtb = getFloat("red_to_blue", args, 100f).toFloat()
        val gtb = getFloat("green_to_blue", args, 100f).toFloat()
        val btb = getFloat("blue_to_blue", args, 100f).toFloat()

        // Unlike ChannelDesaturateGL, the fallback here is NORMALIZED, so a missing mode yields 1,
        // and only the exact string UNBOUND yields 0.
        program.add("u_Mode", 10, if (getString("mode", args, NORMALIZED) != UNBOUND) 1 else 0)

        // Example: red_to_red 50 is sent as 1.0 and green_to_red 25 as 0.5. Each uniform name is
        // the argument name with a capital first letter.
        program.add("u_Red_to_red", 21, 0.02f * rtr)
        program.add("u_Green_to_red", 21, 0.02f * gtr)
        program.add("u_Blue_to_red", 21, 0.02f * btr)
        program.add("u_Red_to_green", 21, 0.02f * rtg)
        program.add("u_Green_to_green", 21, 0.02f * gtg)
        program.add("u_Blue_to_green", 21, 0.02f * btg)
        program.add("u_Red_to_blue", 21, 0.02f * rtb)
        program.add("u_Green_to_blue", 21, 0.02f * gtb)
        program.add("u_Blue_to_blue", 21, 0.02f * btb)

    }

    override fun copy(): Filter {
        val op = ChannelMixGL()
        copyChildren(op)
        return op
    }

    companion object {
        @JvmStatic
        val UNBOUND = "UNBOUND"
        @JvmStatic
        val NORMALIZED = "NORMALIZED"
        internal var uid = GLUtilities.generateUid()
        internal var uid2 = GLUtilities.generateUid()
        val TAG = ChannelMixGL::class.java.toString()

        @JvmStatic
        fun create(
                source: Filter?, red_to_red: Float, green_to_red: Float, blue_to_red: Float,
                red_to_green: Float, green_to_green: Float, blue_to_green: Float,
                red_to_blue: Float, green_to_blue: Float, blue_to_blue: Float, mode: String): Filter {
            val f = ChannelMixGL()
            f.setArg("source", source)
            f.setArg("model_scale", Constant(1f))
            f.setArg("model_x", Constant(0f))
            f.setArg("model_y", Constant(0f))
            f.setArg("red_to_red", red_to_red)
            f.setArg("green_to_red", green_to_red)
            f.setArg("blue_to_red", blue_to_red)
            f.setArg("red_to_green", red_to_green)
            f.setArg("green_to_green", green_to_green)
            f.setArg("blue_to_green", blue_to_green)
            f.setArg("red_to_blue", red_to_blue)
            f.setArg("green_to_blue", green_to_blue)
            f.setArg("blue_to_blue", blue_to_blue)
            // The mode string is stored as given, and completeProgram only checks whether it
            // equals UNBOUND.
            f.setArg("mode", mode)
            return f
        }
    }
}
