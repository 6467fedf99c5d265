/*
 * Configures a per-pixel colour transform on the GPU: create stores a mode and six channel and
 * colour values as arguments, and completeProgram reads them back with fallbacks and uploads each
 * as a float uniform of the glitch_channel_mul program. Extending ImagePerPixelTransformGL rather
 * than ImageGeomTransformGL, it sets no model_* arguments.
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

class ChannelMulGL : ImagePerPixelTransformGL() {
    override fun getName(): String = "glitch_channel_mul"
    override fun isIntensityBlendable(): Boolean = true
    override fun getProgramFileName(): String = "glitch_channel_mul"
    /**
     * Returns one uid shared by all instances, independent of args.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    /**
     * Builds a fresh instance and passes it to copyChildren; no instance fields are declared here.
     */
    override fun copy(): Filter {
        val result = ChannelMulGL()
        copyChildren(result)
        return result
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Mode", 21, getFloat("mode", args, 10f))
        program.add("u_Red", 21, getFloat("red", args, 100f))
        program.add("u_Blue", 21, getFloat("blue", args, 100f))
        program.add("u_Green", 21, getFloat("green", args, 100f))
        program.add("u_Brightness", 21, getFloat("brightness", args, 100f))
        program.add("u_Saturation", 21, getFloat("saturation", args, 100f))
        program.add("u_Hue", 21, getFloat("hue", args, 100f))
        program.add("u_Intensity", 21, getFloat("intensity", args, defaultIntensity))
    }

    companion object {
        @JvmStatic
        fun create(source: Filter?, mode: Float): Filter {
            val result = ChannelMulGL()
            result.setArg("source", source)
            result.setArg("mode", mode)
            result.setArg("intensity", 100f)
            result.setArg("red", 10f)
            result.setArg("green", 10f)
            result.setArg("blue", 10f)
            result.setArg("brightness", 10f)
            result.setArg("saturation", 10f)
            result.setArg("hue", 10f)
            result.initLocusFields()
            return result
        }

        val TAG: String = ChannelMulGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()
    }
}
