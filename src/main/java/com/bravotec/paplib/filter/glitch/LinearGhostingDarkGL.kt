/*
 * Sends intensity, count and dampening as float uniforms to the glitch_ghosting_dark program.
 * Geometry is left to ImageGeomTransformGL, with the inverse model transform turned on. Its code
 * has the same structure as LinearGhostingLightGL; only the names and the program file differ, so
 * any difference in output comes from the selected shader.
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

class LinearGhostingDarkGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // 21 is the program's type code for a float uniform
        program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
        program.add("u_Count", 21, getFloat("count", args, 0.0f))
        program.add("u_Dampening", 21, getFloat("dampening", args, 0.0f))
    }

    override fun copy(): Filter {
        // A fresh instance is filled by copyChildren. The program uid needs no copying, since it
        // lives in the companion.
        val c = LinearGhostingDarkGL()
        copyChildren(c)
        return c
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun getName(): String {
        return "glitch_linear_ghosting_dark_gl"
    }

    override fun getProgramFileName(): String {
        return "glitch_ghosting_dark"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {

        val TAG = LinearGhostingDarkGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, count: Float, intensity: Float,
                   dampening: Float, tx:Float, ty:Float, scale:Float) : Filter {
            // Among the transform arguments, only the model offset and the scale are set here.
            val v = LinearGhostingDarkGL()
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
