/*
 * Supplies the fractal_julia shader program with an offset, iteration count, intensity and
 * perspective read from the filter's arguments, plus a fixed integer sent as u_Count. The
 * companion's create functions fill the argument map with neutral view and texture transforms, so
 * completeProgram mostly sees those defaults unless callers change them. isGeometricallyLinked
 * extends the base class's rule so that scaling the model also concerns the offset arguments.
 * Every instance reports the same class-wide uid as its program id.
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

/**
 * Julia filter.
 */
class JuliaGL : ImageGeomTransformGL() {

    // uniform type codes: 21 = float, 22 = vec2, 10 = int
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val offsetX = Filter.getFloat("offset_x", args, 0f)
        val offsetY = Filter.getFloat("offset_y", args, 0f)
        // The "count" argument is the iteration count, clamped to 0..10000: -5 becomes 0, 20000
        // becomes 10000, and a missing value gives 2.
        val iterations = Math.min(10000, Math.max(0, Filter.getInt("count", args, 2)))
        // Constant 3 goes to u_Count, unrelated to the "count" argument.
        val scaleIn = 3
        val intensity = Filter.getFloat("intensity", args, 0f)
        // The perspective angle in radians becomes its cotangent below; 0 yields a very large
        // finite value, π/4 yields 1.
        val perspectiveAngle = Math.PI / 2 - Filter.getFloat("perspective", args, 0f)
        program.add("u_Offset", 22, floatArrayOf(offsetX, offsetY))
        program.add("u_Count", 10, scaleIn)
        program.add("u_Iterations", 10, iterations)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Perspective", 21, Math.tan(perspectiveAngle).toFloat())
    }

    override fun copy(): Filter {
        val copy = JuliaGL()
        this.copyChildren(copy)
        return copy
    }

    override fun getName(): String = "julia_gl"

    override fun getProgramFileName(): String = "fractal_julia"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    // offset_x and offset_y are linked to model_scale
    override fun isGeometricallyLinked(argScale: String, argPosition: String): Boolean {
        val overridden = super.isGeometricallyLinked(argScale, argPosition)
        // Combined by OR with the base answer, so base links are kept; for example (model_scale,
        // offset_y) is always linked here, while (model_scale, model_x) depends only on super.
        val juliaModelScale = "model_scale" == argScale && ("offset_x" == argPosition || "offset_y" == argPosition)
        return overridden || juliaModelScale
    }

    override fun isIntensityBlendable(): Boolean = true

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = JuliaGL::class.java.toString()

        fun create(source: Filter, count: Int, iterations: Int, modelScale: Float): Filter {
            // Places the model at the origin; count is forwarded, but the longer overload never
            // stores it.
            return create(source, count, iterations, modelScale, 0f, 0f)
        }

        /**
         * Create a julia transform of the `source` image.
         *
         * @param source     the source image
         * @param count      unused
         * @param iterations the number of iterations
         * @param modelScale the scale of the model
         * @param modelX     the x position of the model
         * @param modelY     the y position of the model
         * @return an instance of a JuliaGL filter
         */
        fun create(source: Filter, count: Int, iterations: Int, modelScale: Float, modelX: Float, modelY: Float): Filter {
            val filter = JuliaGL()
            filter.setArg("source", source)
            // iterations is stored under "count", which completeProgram sends as u_Iterations.
            filter.setArg("count", iterations)
            filter.setArg("intensity", 0f)
            filter.setArg("model_x", modelX)
            filter.setArg("model_y", modelY)
            filter.setArg("model_angle", 0f)
            filter.setArg("model_scale", modelScale)
            filter.setArg("view_x", 0f)
            filter.setArg("view_y", 0f)
            filter.setArg("view_angle", 0f)
            filter.setArg("view_scale", 1f)
            filter.setArg("tex_x", 0f)
            filter.setArg("tex_y", 0f)
            filter.setArg("tex_angle", 0f)
            filter.setArg("tex_scale", 2f)
            filter.setArg("offset_x", 0f)
            filter.setArg("offset_y", 0f)
            filter.setArg("perspective", 0f)
            filter.setArg("aspect_ratio", 1f)
            return filter
        }
    }
}
