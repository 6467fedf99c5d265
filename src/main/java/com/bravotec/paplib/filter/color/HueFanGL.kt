/*
 * Feeds a per-pixel GL program with intensity, saturation and count values, plus one model
 * transform matrix. completeProgram builds that matrix from four arguments: x, y, scale and angle.
 * Each argument has a fallback when absent: intensity, saturation, count, position and angle
 * default to 0, and scale defaults to 1. create fills in everything except model_angle, which
 * therefore comes from its 0 default.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class HueFanGL : ImagePerPixelTransformGL() {


    override fun getName(): String = "hue_fan_gl"

    override fun getProgramFileName(): String = "color_hue_fan"

    override fun copy(): Filter {
        val filter = HueFanGL()
        copyChildren(filter)
        return filter
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        program.add("u_Intensity",
                21, Filter.getFloat("intensity", args, 0f))

        program.add("u_Saturation",
                21, Filter.getFloat("saturation", args, 0f))

        // Passed as a float even though create stores a whole 1f; an absent count gives 0, not the
        // 1 that create sets.
        program.add("u_Count",
                21, Filter.getFloat("count", args, 0f))


        // The four model values are combined by getTransform, and only the matrix's backing array
        // is added to the program.
        val mx = Filter.getFloat("model_x", args, 0f)
        val my = Filter.getFloat("model_y", args, 0f)
        // Defaults to 1 rather than 0, matching what create stores.
        val s = Filter.getFloat("model_scale", args, 1f)
        val angle = Filter.getFloat("model_angle", args, 0f)
        program.add("u_ModelTransform",
                33, ImageTransformGL.getTransform(mx, my, s, angle).array)

    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }


    companion object {
        val TAG: String = HueFanGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        /**
         * Sets position (0,0), scale 1, count 1 and saturation 0, leaving only intensity to the
         * caller; no angle is set.
         */
        @JvmStatic
        fun create(source: Filter?, intensity: Float): Filter {
            val gl = HueFanGL()
            gl.setArg("source", source)

            gl.setArg("model_x", 0f)
            gl.setArg("model_y", 0f)
            gl.setArg("model_scale", 1f)

            gl.setArg("intensity", intensity)
            gl.setArg("count", 1f)
            gl.setArg("saturation", 0f)
            return gl
        }
    }

}
