/*
 * Passes four solarize parameters as uniforms to the shader named by getProgramFileName, filling
 * in defaults for any argument that is missing. The companion factory stores each value as an
 * argument, and completeProgram reads them back under the same names. All instances share one
 * companion uid.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.jvm.JvmStatic

class SolarizeGL : ImagePerPixelTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // 21: float uniform, 10: int uniform
        program.add("u_Intensity", 21, getFloat("intensity", args, 100f))
        // The defaults are dampening 50 and offset 0, and intensity is 100, unlike NToneGL.
        program.add("u_Dampening", 21, getFloat("dampening", args, 50f))
        program.add("u_Offset", 21, getFloat("offset", args, 0f))
        // Mode is the only integer parameter and defaults to 0.
        program.add("u_Mode", 10, getInt("mode", args, 0))
    }

    override fun getName(): String = "solarize_gl"

    override fun getProgramFileName(): String = "color_solarize"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun isIntensityBlendable(): Boolean {
        return true
    }


    public override fun copy(): Filter {
        val out = SolarizeGL()
        copyChildren(out)
        return out
    }

    companion object {
        val TAG = SolarizeGL::class.java.toString()

        /**
         * Source may be null; every other value is stored under the same name that completeProgram
         * reads.
         */
        @JvmStatic
        fun create(
                source: Filter?,
                intensity: Float,
                dampening: Float,
                offset: Float,
                mode: Int): Filter {
            val out = SolarizeGL()
            out.setArg("source", source)
            out.setArg("intensity", intensity)
            out.setArg("dampening", dampening)
            out.setArg("offset", offset)
            out.setArg("mode", mode)
            return out
        }

        /**
         * Created once and returned for every argument set.
         */
        internal var uid = GLUtilities.generateUid()
    }
}
