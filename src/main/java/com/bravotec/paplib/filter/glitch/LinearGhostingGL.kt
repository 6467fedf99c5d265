/*
 * Binds the shader program "glitch_ghosting" and forwards intensity, count and dampening as plain
 * floats. The filter's reported name differs from that program file name. create() places the
 * image with the caller's tx, ty and scale and stores the three effect values as given. Inverse
 * model transform and intensity blending are both reported as enabled. All three uniforms fall
 * back to 0 when an argument is missing.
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

/**
 * GPU ghosting filter driven by count, intensity and dampening.
 */
class LinearGhostingGL : ImageGeomTransformGL() {

    override fun getName(): String = "glitch_linear_ghosting_gl"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun getProgramFileName(): String = "glitch_ghosting"

    @Throws(EvalException::class)
    public override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext) {

        program.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        // Count is sent as a float without rounding, so a value such as 3.5 reaches the shader
        // unchanged.
        program.add("u_Count", 21, getFloat("count", args, 0f))
        program.add("u_Dampening", 21, getFloat("dampening", args, 0f))
    }

    override fun doInverseModelTransform(): Boolean = true

    override fun isIntensityBlendable(): Boolean = true

    override fun copy(): Filter {
        val copy = LinearGhostingGL()
        copyChildren(copy)
        return copy
    }

    companion object {

        val TAG: String = LinearGhostingGL::class.java.toString()

        /**
         * Shared by all instances; getProgramUid ignores its arguments and returns this value.
         */
        internal var uid = GLUtilities.generateUid()

        /**
         * Creates the linear ghosting filter.
         */
        @JvmStatic
        fun  create(source: Filter, count: Float, intensity: Float, dampening: Float,
                    tx: Float, ty: Float, scale: Float): Filter {
            val ghosting = LinearGhostingGL()
            ghosting.setArg("source", source)
            ghosting.setArg("model_x", tx)
            ghosting.setArg("model_y", ty)
            ghosting.setArg("model_scale", scale)
            ghosting.setArg("count", count)
            ghosting.setArg("intensity", intensity)
            ghosting.setArg("dampening", dampening)
            return ghosting
        }
    }
}
