/*
 * Builds a kaleidoscope filter that loads the mirror_hex_kaleidoscope_locus program and feeds it
 * perspective and offset. create takes the model scale, sets perspective and offset to 0 and calls
 * initLocusFields. completeProgram converts perspective to a slope, adds the offset, and also adds
 * u_AxialSym with a fixed 0. All instances share one program uid.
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

class TriangleKaleidoscopeWithLocusGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Effect.
        val slope = tan(PI / 2 - getFloat("perspective", args, 0f)).toFloat()

        // Constant and not read from args, so no arg of this filter can change it. It is passed
        // with 10 and an integer, while the other uniforms use 21 and a float.
        program.add("u_AxialSym", 10, 0)
        program.add("u_Perspective", 21, slope)
        program.add("u_Offset", 21, getFloat("offset", args, 0f))
    }

    public override fun copy(): Filter {
        val copy = TriangleKaleidoscopeWithLocusGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String = "triangle_kaleidoscope_with_locus_gl"

    override fun getProgramFileName(): String = "mirror_hex_kaleidoscope_locus"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        // Resolves to the companion's uid; args are not consulted.
        return uid
    }

    companion object {
        val TAG: String = TriangleKaleidoscopeWithLocusGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, scale: Float): Filter {
            val filter = TriangleKaleidoscopeWithLocusGL()

            filter.setArg("source", source)

            filter.setArg("perspective", 0f)
            filter.setArg("view_x", 0f)
            filter.setArg("view_y", 0f)
            filter.setArg("view_angle", 0f)
            filter.setArg("view_scale", 1f)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_angle", 0f)
            filter.setArg("model_scale", scale)
            filter.setArg("tex_x", 0f)
            filter.setArg("tex_y", 0f)
            filter.setArg("tex_angle", 0f)
            filter.setArg("tex_scale", 1f)

            // Effect.
            filter.setArg("offset", 0f)

            filter.initLocusFields()
            return filter
        }

    }
}
