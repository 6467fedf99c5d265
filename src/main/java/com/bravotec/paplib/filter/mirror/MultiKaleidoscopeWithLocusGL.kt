/*
 * Builds a kaleidoscope variant on the mirror_multi_kaleidoscope_locus program whose inputs are
 * count, perspective, variability, random seed and blend. create takes the count and the model
 * scale, gives the rest defaults and calls initLocusFields. completeProgram reads the args back,
 * turns perspective into a slope and adds five uniforms. All instances share one program uid.
 */
package com.bravotec.paplib.filter.mirror

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import kotlin.jvm.JvmStatic
import kotlin.math.PI
import kotlin.math.tan

class MultiKaleidoscopeWithLocusGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Effect.
        val count = getFloat("count", args, 6f)
        // Same conversion as in KaleidoscopeWithLocusGL: perspective 0 yields tan(PI/2), a huge
        // finite slope, while PI/4 yields about 1.
        val slope = tan(PI / 2 - getFloat("perspective", args, 0f)).toFloat()
        val variability = getFloat("variability", args, 100f)
        // The seed is passed as a float like the other inputs, and its default of 0 matches what
        // create stores.
        val randomSeed = getFloat("random_seed", args, 0f)

        program.add("u_Count", 21, count)
        program.add("u_Perspective", 21, slope)
        program.add("u_Variability", 21, variability)
        program.add("u_Seed", 21, randomSeed)
        // blend is read inline with default 0, the same value create stores.
        program.add("u_Blend", 21, getFloat("blend", args, 0f))
    }

    public override fun copy(): Filter {
        val copy = MultiKaleidoscopeWithLocusGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String = "multi_kaleidoscope_with_locus_gl"

    override fun getProgramFileName(): String = "mirror_multi_kaleidoscope_locus"

    override fun getProgramUid(args: HashMap<String, Value>): Long = MultiKaleidoscopeWithLocusGL.uid

    companion object {
        val TAG: String = MultiKaleidoscopeWithLocusGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, count: Float, scale: Float): Filter {
            val filter = MultiKaleidoscopeWithLocusGL()

            filter.setArg("source", source)

            filter.setArg("count", count)
            filter.setArg("perspective", 0f)
            filter.setArg("view_x", 0f)
            filter.setArg("view_y", 0f)
            filter.setArg("view_angle", 0f)
            filter.setArg("view_scale", 1f)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_angle", 0f)
            // The caller's scale goes into model_scale only; the view and tex scales stay at 1.
            filter.setArg("model_scale", scale)
            filter.setArg("tex_x", 0f)
            filter.setArg("tex_y", 0f)
            filter.setArg("tex_angle", 0f)
            filter.setArg("tex_scale", 1f)

            // Effect.
            filter.setArg("blend", 0f)
            filter.setArg("variability", 100f)
            filter.setArg("random_seed", 0f)

            filter.initLocusFields()

            return filter
        }
    }
}
