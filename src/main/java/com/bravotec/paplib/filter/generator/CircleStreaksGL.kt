/*
 * Describes a circle-streaks generator that a GL program draws. create fills in colors, count,
 * placement and tuning arguments, and completeProgram reads them back from args and pushes them as
 * uniforms, turning regularity around into a variability value on the way. Keys missing from args
 * take the defaults written in completeProgram, which differ from create's for regularity and
 * color_variability.
 */
package com.bravotec.paplib.filter.generator

import android.graphics.Color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class CircleStreaksGL : ImageGeomTransformGL() {

    companion object {
        val TAG = CircleStreaksGL::class.java.toString()
        /**
         * One uid for the class, fixed when the companion initializes and returned by
         * getProgramUid for any args.
         */
        internal var uid = GLUtilities.generateUid()

        fun create(color1: Int, color2: Int, scale: Float, count: Int): Filter {
            val gl = CircleStreaksGL()
            gl.setArg("color1", color1)
            gl.setArg("color2", color2)
            gl.setArg("model_x", 0f)
            gl.setArg("model_y", 0f)
            gl.setArg("model_scale", scale)
            gl.setArg("model_angle", 0f)
            gl.setArg("aspect_ratio", 1f)
            // Stored as an Int and later sent with the int uniform code; if the key is missing,
            // completeProgram uses 1.
            gl.setArg("count", count)
            gl.setArg("regularity", 50f)
            // The key is spelled posterize_cout here and in completeProgram, and the two must
            // match for the value to arrive.
            gl.setArg("posterize_cout", 256f)
            gl.setArg("color_variability", 80f)
            gl.setArg("radius", 30f)
            gl.setArg("radius_variability", 0f)
            return gl
        }
    }

    override fun getName(): String {
        return "circle_streaks_gl"
    }

    override fun getProgramFileName(): String {
        return "generator_circle_streaks"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        val color1 = getInt("color1", args, Color.BLACK)
        val color2 = getInt("color2", args, Color.WHITE)
        val count = getInt("count", args, 1)
        // Regularity is turned around: the create default of 50 gives 50, a regularity of 100
        // gives 0, and a missing key gives 100.
        val variability = 100f - getFloat("regularity", args, 0f)
        val posterizeCount = getFloat("posterize_cout", args, 256f)
        // 10: int uniform, 24: four-float uniform, 21: single-float uniform
        program.add("u_Count", 10, count)
        program.add("u_Color1", 24, colorToFloat4(color1))
        program.add("u_Color2", 24, colorToFloat4(color2))
        program.add("u_Variability", 21, variability)
        program.add("u_PosterizeCount", 21, posterizeCount)
        program.add("u_ColorVariability", 21, getFloat("color_variability", args, 0f))
        program.add("u_Radius", 21, getFloat("radius", args, 30f))
        program.add("u_RadiusVariability", 21, getFloat("radius_variability", args, 0f))
    }

    override fun copy(): Filter {
        val out = CircleStreaksGL()
        copyChildren(out)
        return out
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }
}
