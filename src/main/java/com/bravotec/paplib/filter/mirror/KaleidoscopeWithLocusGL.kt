/*
 * Builds a kaleidoscope filter on the mirror_kaleidoscope_locus program. create takes the count,
 * sets perspective, the view, model and tex transforms, and the regularity and roundedness inputs,
 * then calls initLocusFields. completeProgram turns those args into four uniforms, converting
 * perspective into a slope first. Every instance shares one program uid.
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

class KaleidoscopeWithLocusGL : ImageGeomTransformGL() {


    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Effect.
        val count = getFloat("count", args, 6f)
        // Perspective is an angle that becomes tan(PI/2 - angle). An angle of 0 gives tan(PI/2),
        // about 1.6e16 in double rather than infinity, and PI/4 gives about 1. Larger angles up to
        // PI/2 therefore give smaller slopes.
        val slope = tan(PI / 2 - getFloat("perspective", args, 0f)).toFloat()
        val regularity = getFloat("regularity", args, 100f)
        val roundedness = getFloat("roundedness", args, 0f)

        program.add("u_Count", 21, count)
        program.add("u_Perspective", 21, slope)
        program.add("u_Regularity", 21, regularity)
        program.add("u_Roundedness", 21, roundedness)
    }

    public override fun copy(): Filter {
        val copy = KaleidoscopeWithLocusGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String = "kaleidoscope_with_locus_gl"

    override fun getProgramFileName(): String = "mirror_kaleidoscope_locus"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return KaleidoscopeWithLocusGL.uid
    }

    companion object {
        val TAG: String = KaleidoscopeWithLocusGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, count: Float): Filter {
            val filter = KaleidoscopeWithLocusGL()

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
            filter.setArg("model_scale", 1f)
            filter.setArg("tex_x", 0f)
            filter.setArg("tex_y", 0f)
            filter.setArg("tex_angle", 0f)
            filter.setArg("tex_scale", 1f)

            // Effect.
            filter.setArg("regularity", 100f)
            filter.setArg("roundedness", 0f)

            // Called only after every arg has been set; each WithLocus create in this package ends
            // the same way.
            filter.initLocusFields()

            return filter
        }

    }
}
