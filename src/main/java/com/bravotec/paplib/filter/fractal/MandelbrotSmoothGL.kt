/*
 * Sets up a GPU fractal filter that draws "fractal_mandelbrot_smooth" over the geometric transform
 * from ImageGeomTransformGL, with two colors added to the usual fractal settings. create writes
 * every argument, including both colors. completeProgram clamps the iteration count, converts
 * power, offset, Julia transition, perspective and the offset pair into typed program values, and
 * turns each packed ARGB color into a vec4 through colorToFloat4. One uid, made in the companion
 * init, is shared by all instances.
 */
package com.bravotec.paplib.filter.fractal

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

import kotlin.jvm.JvmStatic

class MandelbrotSmoothGL : ImageGeomTransformGL() {

    /**
     * The class has no fields, so the copy is filled only by copyChildren.
     */
    override fun copy(): Filter {
        val copy = MandelbrotSmoothGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "mandelbrot_smooth_gl"
    }

    override fun getProgramFileName(): String {
        return "fractal_mandelbrot_smooth"
    }

    /**
     * Ignores args and returns the one uid made when the companion is initialized.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val kernelOffsetX = Filter.getFloat("offset_x", args, 0f)
        val kernelOffsetY = Filter.getFloat("offset_y", args, 0f)

        // The count is clamped to 0..10000 and defaults to 2; for example, 12000 is sent as 10000.
        val count = Math.min(10000, Math.max(0, Filter.getInt("count", args, 2)))

        val intensity = Filter.getFloat("intensity", args, 0f)
        val power = Filter.getFloat("POWER", args, 2f)                                  // Power: default 2
        val offset = Filter.getFloat("offset", args, 0f)
        val transition = Filter.getFloat("transition", args, 0f)                       // Julia
        val perspective = Math.PI / 2.0 - Filter.getFloat("perspective", args, 0f)      // projection = tan(perspective)

        // Type codes: 10 = int, 21 = float, 22 = vec2, 24 = vec4
        program.add("u_Offset1d", 21,      offset)
        // u_Count is fixed at 3, independent of the "count" argument that feeds u_Iterations.
        program.add("u_Count", 10,         3)
        program.add("u_Iterations", 10,    count)
        program.add("u_Intensity", 21,     intensity)
        program.add("u_Offset", 22,        floatArrayOf(kernelOffsetX, kernelOffsetY))
        program.add("u_Power", 21,         power)
        program.add("u_Julianess", 21,     transition)
        // For perspective 0 the slope is tan(PI/2), about 1.6e16; for PI/4 it is 1.
        program.add("u_Perspective", 21,   Math.tan(perspective).toFloat())

        // Colors are packed ARGB ints. The default for color1 is white with alpha 0, and the
        // default for color2, Color.argb(0, 0, 0, 0), is 0, meaning transparent black.
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, Color.argb(0, 255, 255, 255))))
        program.add("u_Color2", 24, colorToFloat4(Filter.getInt("color2", args, Color.argb(0, 0, 0, 0))))
    }

    /**
     * Linked if the base class says so, or for "model_scale" with "offset_x" or "offset_y"; any
     * other pair gives false.
     */
    override fun isGeometricallyLinked(argScale: String, argPosition: String): Boolean {
        if (super.isGeometricallyLinked(argScale, argPosition)) {
            return true
        }

        if ("model_scale" == argScale
                && ("offset_x" == argPosition || "offset_y" == argPosition)) {
            return true
        }
        return false
    }

    companion object {
        @Suppress("unused")
        val TAG = MandelbrotSmoothGL::class.java.toString()

        internal var uid: Long = 0

        init {
            uid = GLUtilities.generateUid()
        }

        /**
         * Shortcut with model at 0,0, power 2, offset 0 and Julia transition 0.
         */
        fun create(source: Filter, count: Int, iterations: Int, modelScale: Float): Filter {
            return create(source, count, iterations, modelScale, 0f, 0f, 2f, 0f, 0f)
        }

        @JvmStatic
        fun create(source: Filter,
                   count: Int,
                   iterations: Int,
                   modelScale: Float,
                   modelX: Float,
                   modelY: Float,
                   power: Float,
                   offset: Float,
                   julia: Float): Filter {

            // Fills every argument completeProgram reads, with the iteration budget stored under
            // "count" and a texture scale of 0.2.
            val mandelbrot = MandelbrotSmoothGL()
            mandelbrot.setArg("source", source)
            mandelbrot.setArg("count", iterations)
            mandelbrot.setArg("intensity", 0f)

            mandelbrot.setArg("POWER", power)
            mandelbrot.setArg("offset", offset)
            mandelbrot.setArg("transition", julia)
            mandelbrot.setArg("model_x", modelX)
            mandelbrot.setArg("model_y", modelY)
            mandelbrot.setArg("model_angle", 0f)
            mandelbrot.setArg("model_scale", modelScale)
            mandelbrot.setArg("view_x", 0f)
            mandelbrot.setArg("view_y", 0f)
            mandelbrot.setArg("view_angle", 0f)
            mandelbrot.setArg("view_scale", 1f)
            mandelbrot.setArg("tex_x", 0f)
            mandelbrot.setArg("tex_y", 0f)
            mandelbrot.setArg("tex_angle", 0f)
            mandelbrot.setArg("tex_scale", 0.2f)
            mandelbrot.setArg("offset_x", 0f)
            mandelbrot.setArg("offset_y", 0f)
            mandelbrot.setArg("perspective", 0f)
            mandelbrot.setArg("aspect_ratio", 1f)
            // These colors match the defaults in completeProgram, so a created filter renders the
            // same as one whose color args are missing.
            mandelbrot.setArg("color1", Color.argb(0, 255, 255, 255))
            mandelbrot.setArg("color2", Color.argb(0, 0, 0, 0))

            return mandelbrot
        }
    }
}
