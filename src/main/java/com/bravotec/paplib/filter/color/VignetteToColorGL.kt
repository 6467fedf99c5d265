/*
 * Sets up a GPU vignette that fades the source toward one color. create fixes hardness at 50,
 * stores the color under color1 and places the model at the origin with the given scale, without
 * setting model_angle. completeProgram reads those args back with defaults and uploads intensity,
 * hardness and the color as uniforms.
 */
package com.bravotec.paplib.filter.color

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

class VignetteToColorGL: ImageGeomTransformGL() {

    companion object {
        val TAG: String = VignetteToColorGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?,
                   intensity: Float, color: Int, scale:Float) : Filter {
            val inst = VignetteToColorGL()

            inst.setArg("source", source)
            inst.setArg("intensity", intensity)
            // Callers cannot choose the hardness. completeProgram's default of 50 equals this
            // value, so a missing arg behaves the same.
            inst.setArg("hardness", 50f)
            inst.setArg("color1", color)

            inst.setArg("model_x", 0f)
            inst.setArg("model_y", 0f)
            inst.setArg("model_scale", scale)

            return inst
        }
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {

        // second argument is the uniform type code
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 100f))
        program.add("u_Hardness", 21, Filter.getFloat("hardness", args, 50f))
        // The arg key is color1 while the uniform is u_Color. A missing color falls back to
        // Color.GRAY.
        program.add("u_Color", 24, colorToFloat4(Filter.getInt("color1", args, Color.GRAY)))
    }

    override fun copy(): Filter {
        val inst = VignetteToColorGL()
        copyChildren(inst)
        return inst
    }

    override fun doInverseModelTransform(): Boolean { return true }
    override fun getName(): String { return "vignette_tocolor" }

    override fun isIntensityBlendable(): Boolean { return true }
    /**
     * Returns the one class-wide uid whatever the args, as the other two filters here do.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long { return VignetteToColorGL.uid }
    override fun getProgramFileName(): String { return "vignette_tocolor" }
}
