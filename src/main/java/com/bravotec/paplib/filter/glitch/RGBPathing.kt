/*
 * Builds a GL filter that runs the glitch_rgb_pathing program, with its model centred and
 * unrotated at the given scale. create stores intensity, a phase of 0 and a count of 4 alongside
 * the model args, then calls initLocusFields. completeProgram reshapes intensity and forwards
 * phase and count unchanged. mirrorTexture is overridden to return false.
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

import kotlin.jvm.JvmStatic

class RGBPathing : ImageGeomTransformGL() {

    companion object {
        val TAG = RGBPathing::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, scale: Float): Filter {
            val filter = RGBPathing()
            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            filter.setArg("phase", 0f)
            // Stored as an Int, which matches the getInt read and its default of 4 in
            // completeProgram.
            filter.setArg("count", 4)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_angle", 0f)
            filter.setArg("model_scale", scale)
            filter.initLocusFields()
            return filter
        }
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getName(): String {
        return "glitch_rgb_pathing"
    }

    override fun copy(): Filter {
        val filter: Filter = RGBPathing()
        copyChildren(filter)
        return filter
    }

    override fun getProgramFileName(): String {
        return "glitch_rgb_pathing"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun mirrorTexture(): Boolean {
        return false
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float,
                                 outHeight: Float,
                                 evalContext: EvalContext) {
        // Intensity is squared and scaled by 0.01, so it maps quadratically: 10 becomes 1.0, and
        // 20 becomes 4.0.
        program.add("u_Intensity",
                21,
                Filter.getFloat("intensity", args, 0f).let { it * it * 0.01f })
        // Phase is never changed by create beyond its initial 0, and a missing phase also falls
        // back to 0.
        program.add("u_Phase",
                21,
                Filter.getFloat("phase", args, 0f))
        program.add("u_Count",
                10,
                Filter.getInt("count", args, 4))
    }
}
