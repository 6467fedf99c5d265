/*
 * Supplies the fractal_iterated_scaling shader program with a single extra uniform, the count,
 * read from the filter's arguments with a default of 1. The companion's create sets the model
 * position and scale from its parameters and leaves the view unrotated at unit scale. Every
 * instance reports the same class-wide uid as its program id.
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

class IteratedScaling : ImageGeomTransformGL() {

    // uniform type codes: 21 = float
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Sent as a float, so a fractional count such as 2.5 reaches the shader unrounded.
        program.add("u_Count", 21, Filter.getFloat("count", args, 1f))
    }

    override fun copy(): Filter {
        val copy = IteratedScaling()
        this.copyChildren(copy)
        return copy
    }

    override fun getName(): String = "fractal_iterated_scaling"

    override fun getProgramFileName(): String = "fractal_iterated_scaling"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean = true

    /**
     * Tells the base transform not to mirror the texture for this filter.
     */
    override fun mirrorTexture(): Boolean {
        return false
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = IteratedScaling::class.java.toString()

        /**
         * Plain floats are stored rather than Constant wrappers, and no tex_* arguments are set
         * here.
         */
        @JvmStatic
        fun create(source: Filter, tx: Float, ty: Float, scale: Float, count: Float): Filter {
            val filter = IteratedScaling()
            filter.setArg("source", source)
            filter.setArg("model_x", tx)
            filter.setArg("model_y", ty)
            filter.setArg("model_scale", scale)
            filter.setArg("model_angle", 0f)
            filter.setArg("view_x", 0f)
            filter.setArg("view_y", 0f)
            filter.setArg("view_scale", 1f)
            filter.setArg("view_angle", 0f)
            filter.setArg("count", count)
            return filter
        }
    }
}
