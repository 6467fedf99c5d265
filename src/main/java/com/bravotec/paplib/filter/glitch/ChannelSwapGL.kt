/*
 * Wraps a per-pixel shader that swaps colour channels according to a mode value. create stores the
 * source, the mode and an intensity of 100 as args, and completeProgram copies mode and intensity
 * into uniforms.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class ChannelSwapGL : ImagePerPixelTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Mode", 21, getFloat("mode", args, 0.0f))
        // Intensity falls back to defaultIntensity only when the arg is absent; create always
        // stores 100.
        program.add("u_Intensity", 21, getFloat("intensity", args, defaultIntensity))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    public override fun copy(): Filter {
        val filter: Filter = ChannelSwapGL()
        copyChildren(filter)
        return filter
    }

    /**
     * The reported name differs from the program file name returned below, so the two cannot be
     * assumed equal.
     */
    override fun getName(): String = "channel_swap_gl"

    override fun getProgramFileName(): String {
        return "glitch_channel_swap"
    }

    /**
     * Returns the class uid for any args, so all instances share one program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    companion object {
        val TAG: String = ChannelSwapGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, mode: Float): Filter {
            val filter = ChannelSwapGL()
            filter.setArg("source", source)
            filter.setArg("mode", mode)
            filter.setArg("intensity", 100.0f)
            filter.initLocusFields()
            return filter
        }
    }
}
