/*
 * Sets up a per-pixel shader filter that multiplies and reflects colour channels, with a mode and
 * controls for red, green, blue, brightness, saturation and hue. create stores these as args on a
 * new instance, and completeProgram reads each one back and hands it to the program as a uniform.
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

class ChannelMulReflectGL : ImagePerPixelTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // These fallbacks (mode 10, channel controls 100) apply only when an arg is missing;
        // filters built by create carry their own values, so they render with 10 for every channel
        // control rather than 100.
        program.add("u_Mode", 21, getFloat("mode", args, 10.0f))
        program.add("u_Red", 21, getFloat("red", args, 100.0f))
        program.add("u_Blue", 21, getFloat("blue", args, 100.0f))
        program.add("u_Green", 21, getFloat("green", args, 100.0f))
        program.add("u_Brightness", 21, getFloat("brightness", args, 100.0f))
        program.add("u_Saturation", 21, getFloat("saturation", args, 100.0f))
        program.add("u_Hue", 21, getFloat("hue", args, 100.0f))
        program.add("u_Intensity", 21, getFloat("intensity", args, defaultIntensity))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    public override fun copy(): Filter {
        val filter: Filter = ChannelMulReflectGL()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String = "glitch_channel_mulreflect"

    override fun getProgramFileName(): String {
        return "glitch_channel_mulreflect"
    }

    /**
     * Returns the same uid for any args, so all instances share one program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    companion object {
        val TAG: String = ChannelMulReflectGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, mode: Float): Filter {
            val p = ChannelMulReflectGL()
            p.setArg("source", source)
            p.setArg("mode", mode)
            p.setArg("intensity", 100.0f)
            p.setArg("red", 10.0f)
            p.setArg("green", 10.0f)
            p.setArg("blue", 10.0f)
            p.setArg("brightness", 10.0f)
            p.setArg("saturation", 10.0f)
            p.setArg("hue", 10.0f)
            // Called last, once the source and every control have been stored on the filter.
            p.initLocusFields()
            return p
        }
    }
}
