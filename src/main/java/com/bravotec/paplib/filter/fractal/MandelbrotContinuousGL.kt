/*
 * Sets up a GPU fractal filter that draws the shader program "fractal_mandelbrot_continuous" on
 * top of the geometric transform from ImageGeomTransformGL. The static create methods set every
 * argument the filter reads. completeProgram later turns those arguments into typed program
 * values: iteration budget, intensity, power, Julia transition, perspective slope and a 2D offset.
 * Every instance returns the one uid made when the companion is initialized, and
 * isGeometricallyLinked ties the offset arguments to the model scale.
 */
package com.bravotec.paplib.filter.fractal

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class MandelbrotContinuousGL : ImageGeomTransformGL() {

    /**
     * The class has no fields of its own, so the new instance gets its state only through
     * copyChildren.
     */
    override fun copy(): Filter {
        val copy = MandelbrotContinuousGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "mandelbrot_continuous_gl"
    }

    override fun getProgramFileName(): String {
        return "fractal_mandelbrot_continuous"
    }

    /**
     * The args are ignored, so all instances, whatever their arguments, report the uid made once
     * in the companion init.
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

        // The count is clamped to 0..1000 and defaults to 2, so 5000 is sent as 1000 and -3 as 0.
        val count = Math.min(1000, Math.max(0, Filter.getInt("count", args, 2)))

        val intensity = Filter.getFloat("intensity", args, 0f)
        val power = Filter.getFloat("POWER", args, 2f)

        val julia = Filter.getFloat("transition", args, 0f)
        // The angle is measured from a right angle. Perspective 0 becomes tan(PI/2), about 1.6e16
        // in double math, and perspective PI/4 becomes tan(PI/4) = 1.
        val perspective = Math.PI / 2.0 - Filter.getFloat("perspective", args, 0f)

        // Type codes: 10 = int, 21 = float, 22 = vec2
        program.add("u_Offset", 22, floatArrayOf(kernelOffsetX, kernelOffsetY))
        // u_Count is fixed at 3 whatever the args say; the "count" argument feeds u_Iterations
        // instead.
        program.add("u_Count", 10, 3)
        program.add("u_Iterations", 10, count)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Power", 21, power)
        program.add("u_Julianess", 21, julia)
        program.add("u_Perspective", 21, Math.tan(perspective).toFloat())
    }

    /**
     * Besides any pair the base class links, "model_scale" with "offset_x" or "offset_y" counts as
     * linked; every other pair returns false.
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
        val TAG = MandelbrotContinuousGL::class.java.toString()

        internal var uid: Long = 0

        init {
            uid = GLUtilities.generateUid()
        }

        /**
         * Shortcut that centres the model at 0,0 with power 2 and no Julia transition.
         */
        fun create(source: Filter, iterations: Int, modelScale: Float): Filter {
            return create(source, iterations, modelScale, 0f, 0f, 2f, 0f)
        }

        @JvmStatic
        fun create(source: Filter,
                   iterations: Int,
                   modelScale: Float,
                   modelX: Float,
                   modelY: Float,
                   power: Float,
                   julia: Float): Filter {

            // Sets every argument completeProgram reads: intensity 0, identity view and texture
            // transforms (angle 0, scale 1), and the iteration budget stored under "count".
            val mandelbrot = MandelbrotContinuousGL()
            mandelbrot.setArg("source", source)
            mandelbrot.setArg("count", iterations)
            mandelbrot.setArg("intensity", 0f)
            mandelbrot.setArg("POWER", power)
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
            mandelbrot.setArg("tex_scale", 1f)
            mandelbrot.setArg("offset_x", 0f)
            mandelbrot.setArg("offset_y", 0f)
            mandelbrot.setArg("perspective", 0f)
            mandelbrot.setArg("aspect_ratio", 1f)

            return mandelbrot
        }
    }
}
