/*
 * Builds a GL filter that runs the iterated scaling locus program over a source image, passing
 * only a count as an extra uniform. create takes the model translation and scale from its
 * parameters and zeroes the model angle. It sets the view and texture transforms to identity,
 * stores the count and then calls initLocusFields. completeProgram reads count back when the
 * program is prepared.
 */
package com.bravotec.paplib.filter.fractal

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class IteratedScalingWithLocusGL : ImageGeomTransformGL() {

    override fun getName(): String = "fractal_iterated_scaling_locus"
    override fun getProgramFileName(): String = "fractal_iterated_scaling_locus"

    /**
     * The uid is shared by every instance and ignores args, so all filters of this class map to
     * one program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun copy(): Filter {
        val filter = IteratedScalingWithLocusGL()
        copyChildren(filter)
        return filter
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * This filter answers false for texture mirroring, one of the two base-class answers it
     * overrides.
     */
    override fun mirrorTexture(): Boolean {
        return false
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // count goes to the shader as a float and is 1 when the arg is absent.
        program.add("u_Count", 21, getFloat("count", args, 1f))
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = IteratedScalingWithLocusGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, tx: Float, ty: Float, scale: Float, count: Float): Filter {
            val gl = IteratedScalingWithLocusGL()
            gl.setArg("source", source)
            gl.setArg("model_x", tx)
            gl.setArg("model_y", ty)
            gl.setArg("model_scale", scale)
            gl.setArg("model_angle", 0f)
            // no offsets
            gl.setArg("view_x", 0f)
            gl.setArg("view_y", 0f)
            gl.setArg("view_scale", 1f)
            gl.setArg("view_angle", 0f)
            gl.setArg("tex_x", 0f)
            gl.setArg("tex_y", 0f)
            gl.setArg("tex_scale", 1f)
            gl.setArg("tex_angle", 0f)
            gl.setArg("count", count)
            // initLocusFields is called only after every model, view, texture and count arg has
            // been stored.
            gl.initLocusFields()
            return gl
        }
    }
}
