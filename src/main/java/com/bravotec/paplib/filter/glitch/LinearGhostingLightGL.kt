/*
 * Mirrors LinearGhostingDarkGL but selects the glitch_ghosting_light program. completeProgram
 * forwards intensity, count and dampening as float uniforms, and ImageGeomTransformGL applies the
 * geometric transform with the inverse model transform enabled. The companion holds a class-wide
 * uid and a create factory that sets the source, the model offset, the scale and the three effect
 * arguments.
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

class LinearGhostingLightGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // 21 is the program's type code for a float uniform
        program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
        // count and dampening are passed through unchanged, with 0 as the default for each, like
        // intensity.
        program.add("u_Count", 21, getFloat("count", args, 0.0f))
        program.add("u_Dampening", 21, getFloat("dampening", args, 0.0f))
    }

    override fun copy(): Filter {
        val c = LinearGhostingLightGL()
        copyChildren(c)
        return c
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun getName(): String {
        return "glitch_linear_ghosting_light_gl"
    }

    override fun getProgramFileName(): String {
        return "glitch_ghosting_light"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    /**
     * Returning true marks the output as blendable by intensity, as in the dark and colored
     * variants.
     */
    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {

        val TAG = LinearGhostingLightGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, count: Float, intensity: Float,
                   dampening: Float, tx:Float, ty:Float, scale:Float) : Filter {
            // source is nullable and set first. The remaining arguments are plain floats, not
            // Constant values.
            val v = LinearGhostingLightGL()
            v.setArg("source", source)
            v.setArg("model_x", tx)
            v.setArg("model_y", ty)
            v.setArg("model_scale", scale)
            v.setArg("count", count)
            v.setArg("intensity", intensity)
            v.setArg("dampening", dampening)
            return v
        }
    }
}
