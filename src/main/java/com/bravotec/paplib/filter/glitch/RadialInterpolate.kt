/*
 * Builds a GL filter that runs the glitch_radial_interpolate program, with its model centred and
 * unrotated at the given scale. create stores the caller's count together with a thickness of 33,
 * a length of 1 and a phase of 0. completeProgram sends phase shifted by π, along with thickness,
 * count and length, all read as floats. Both supplyInverseModelTransform and
 * doInverseModelTransform are overridden to return true.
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

class RadialInterpolate : ImageGeomTransformGL() {

    companion object {
        val TAG = RadialInterpolate::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, count: Float, scale: Float): Filter {
            val filter = RadialInterpolate()
            filter.setArg("source", source)
            // create stores 33 here; the default of 50 in completeProgram applies only when
            // thickness is missing from the evaluated args.
            filter.setArg("thickness", 33f)
            // count is stored as a Float and read back with getFloat, so a fractional count such
            // as 2.5 reaches the shader unchanged.
            filter.setArg("count", count)
            filter.setArg("length", 1f)
            filter.setArg("phase", 0f)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_scale", scale)
            filter.setArg("model_angle", 0f)
            return filter
        }
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun getName(): String {
        return "glitch_radial_interpolate"
    }

    override fun copy(): Filter {
        val filter: Filter = RadialInterpolate()
        copyChildren(filter)
        return filter
    }

    override fun getProgramFileName(): String {
        return "glitch_radial_interpolate"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {
        // The stored phase is shifted by π before upload, so the initial phase of 0 arrives as
        // about 3.14159; the sum is a Double because Math.PI is one.
        program.add("u_Phase",
                21,
                Filter.getFloat("phase", args, 0f) + Math.PI)
        program.add("u_Thickness",
                21,
                Filter.getFloat("thickness", args, 50f))
        program.add("u_Count",
                21,
                Filter.getFloat("count", args, 1f))
        program.add("u_Length",
                21,
                Filter.getFloat("length", args, 1f))
    }

}
