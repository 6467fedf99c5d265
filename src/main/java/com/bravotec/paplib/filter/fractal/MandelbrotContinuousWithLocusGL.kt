/*
 * Sets up a GL continuous Mandelbrot locus filter over a source image. The filter uploads an
 * iteration count, power, offset, transition and perspective value. create stores identity view
 * and texture transforms, the model scale, zero offsets and a power of 2, then calls
 * initLocusFields. completeProgram later clamps the iterations and converts perspective into a
 * tangent before pushing the uniforms. Like KIFS, it links model_scale with the offset args for
 * geometric updates.
 */
package com.bravotec.paplib.filter.fractal

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

class MandelbrotContinuousWithLocusGL : ImageGeomTransformGL() {

    override fun getName(): String = "mandelbrot_continuous_with_locus_gl"
    override fun getProgramFileName(): String = "fractal_mandelbrot_continuous_locus"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun copy(): Filter {
        val filter = MandelbrotContinuousWithLocusGL()
        copyChildren(filter)
        return filter
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        val offsetX = getFloat("offset_x", args, 0f)
        val offsetY = getFloat("offset_y", args, 0f)
        // Iterations are clamped to 0..1000, so 5000 becomes 1000 and an absent count gives 2.
        val iterations = min(1000, max(0, getInt("count", args, 2)))
        val intensity = getFloat("intensity", args, 0f)
        val p = getFloat("POWER", args, 2f)
        val transition = getFloat("transition", args, 0f)
        // The perspective angle is subtracted from pi/2 and sent as the tangent of the result. An
        // angle of 0 gives tan(pi/2), a very large number, pi/4 gives 1, and pi/2 gives 0.
        val perspective = 0.5*Math.PI - getFloat("perspective", args, 0f)

        with(program) {
            add("u_Offset", 22, floatArrayOf(offsetX, offsetY))
            // u_Count is always 3; the count arg feeds only u_Iterations.
            add("u_Count", 10, 3)
            add("u_Iterations", 10, iterations)
            add("u_Intensity", 21, intensity)
            add("u_Power", 21, p)
            add("u_Julianess", 21, transition)
            add("u_Perspective", 21, tan(perspective).toFloat())
        }
    }

    /**
     * Adds model_scale paired with offset_x or offset_y to whatever the base class already treats
     * as linked.
     */
    override fun isGeometricallyLinked(argScale: String, argPosition: String): Boolean {
        return super.isGeometricallyLinked(argScale, argPosition) || ("model_scale"==argScale && ("offset_x"==argPosition || "offset_y"==argPosition))
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = MandelbrotContinuousWithLocusGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, iterations: Int, modelScale: Float): Filter {
            val gl = MandelbrotContinuousWithLocusGL()
            gl.setArg("source", source)
            gl.setArg("count", iterations)
            gl.setArg("intensity", 0f)
            gl.setArg("POWER", 2f)
            gl.setArg("transition", 0f)
            gl.setArg("model_x", 0f)
            gl.setArg("model_y", 0f)
            gl.setArg("model_angle", 0f)
            gl.setArg("model_scale", modelScale)
            gl.setArg("view_x", 0f)
            gl.setArg("view_y", 0f)
            gl.setArg("view_angle", 0f)
            gl.setArg("view_scale", 1f)
            gl.setArg("tex_x", 0f)
            gl.setArg("tex_y", 0f)
            gl.setArg("tex_angle", 0f)
            gl.setArg("tex_scale", 1f)
            gl.setArg("offset_x", 0f)
            gl.setArg("offset_y", 0f)
            gl.setArg("perspective", 0f)
            gl.initLocusFields()
            return gl
        }
    }
}
