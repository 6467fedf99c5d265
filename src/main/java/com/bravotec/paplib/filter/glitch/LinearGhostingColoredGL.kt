/*
 * Passes intensity, count, dampening, tolerance and a tint color to the glitch_ghosting_color
 * program. ImageGeomTransformGL handles the geometric transform, with doInverseModelTransform
 * enabled. Its create factory sets only the model offset, the scale and these effect arguments.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class LinearGhostingColoredGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // 21 and 24 are the program's type codes for float and float4 uniforms
        program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
        program.add("u_Count", 21, getFloat("count", args, 0.0f))
        program.add("u_Dampening", 21, getFloat("dampening", args, 0.0f))
        program.add("u_Tolerance", 21, getFloat("tolerance", args, 0.0f))
        program.add("u_Color", 24, colorToFloat4(getInt("color1", args, Color.RED)))
    }

    override fun copy(): Filter {
        val c = LinearGhostingColoredGL()
        copyChildren(c)
        return c
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun getName(): String {
        return "glitch_linear_ghosting_colored_gl"
    }

    override fun getProgramFileName(): String {
        // The program file name differs from getName, so the shader is found by this string, not
        // by the filter name.
        return "glitch_ghosting_color"
    }

    /**
     * Shared by all instances whatever the args are, so one program identity serves every copy.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {

        val TAG = LinearGhostingColoredGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, count: Float, intensity: Float,
                   dampening: Float, color:Int, tolerance:Float,
                   tx:Float, ty:Float, scale:Float) : Filter {
            // source may be null. The remaining arguments are stored as given, and color1 stays a
            // packed int until completeProgram converts it.
            val v = LinearGhostingColoredGL()
            v.setArg("source", source)

            v.setArg("model_x", tx)
            v.setArg("model_y", ty)
            v.setArg("model_scale", scale)

            v.setArg("count", count)
            v.setArg("intensity", intensity)
            v.setArg("dampening", dampening)
            v.setArg("color1", color)
            v.setArg("tolerance", tolerance)
            return v
        }
    }
}
