/*
 * Configures a GPU break effect from named arguments: create fills in a full argument set,
 * including the model_* geometry values used by ImageGeomTransformGL, and completeProgram later
 * reads those arguments with fallbacks and uploads them as uniforms of the glitch_break_dichotomic
 * program. Only thickness is reshaped before upload; the other values pass through as read.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class BreakDichotomic : ImageGeomTransformGL() {
    override fun getName(): String = "glitch_break_dichotomic"
    override fun isIntensityBlendable(): Boolean = true
    override fun getProgramFileName(): String = "glitch_break_dichotomic"

    /**
     * All instances share the companion uid, whatever the arguments.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun copy(): Filter {
        val result = BreakDichotomic()
        copyChildren(result)
        return result
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Count", 10, getInt("count", args, 1))
        program.add("u_Mode", 10, getInt("mode", args, 0))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        program.add("u_Regularity", 21, getFloat("regularity", args, 100f))
        // 0xFF000000 is a Long literal in Kotlin because it exceeds Int.MAX_VALUE; toInt keeps its
        // low 32 bits, giving a negative Int.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xFF000000.toInt())))
        val thickness = getFloat("thickness", args, 0f)
        // Example: thickness 10 uploads 10 * 10 * 0.01 = 1.0, thickness 5 uploads 0.25, and the
        // fallback 0 uploads 0.
        program.add("u_Thickness", 21, thickness * thickness * 0.01f) // squared thickness
        program.add("u_Intensity", 21, getFloat("intensity", args, defaultIntensity))
    }

    companion object {
        @JvmStatic
        fun create(source: Filter?, intensity: Float, scale: Float, thickness: Float, regularity: Float): Filter {
            val result = BreakDichotomic()
            result.setArg("source", source)
            result.setArg("model_x", 0f)
            result.setArg("model_y", 0f)
            result.setArg("model_angle", 0f)
            result.setArg("model_scale", scale)
            result.setArg("count", 1)
            result.setArg("mode", 0)
            result.setArg("random_seed", 0f)
            result.setArg("regularity", regularity)
            result.setArg("thickness", thickness)
            result.setArg("intensity", intensity)
            result.setArg("color1", 0xFF000000.toInt())
            result.initLocusFields()
            return result
        }

        val TAG: String = BreakDichotomic::class.java.toString()
        internal var uid = GLUtilities.generateUid()
    }
}
