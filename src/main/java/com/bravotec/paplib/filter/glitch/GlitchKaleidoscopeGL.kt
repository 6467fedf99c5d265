/*
 * Configures a GPU kaleidoscope glitch filter on top of the shared geometric-transform base. The
 * companion create functions store named arguments on a new instance. At render time
 * completeProgram reads those arguments back, filling in defaults, and uploads them to the shader
 * as uniforms. The program uid and shader file name are fixed per class, so every instance shares
 * one program. Perspective is the only argument reshaped before upload; the others pass through
 * unchanged.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import kotlin.jvm.JvmStatic
import java.util.HashMap

class GlitchKaleidoscopeGL : ImageGeomTransformGL() {

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        // The uid ignores args, so every argument combination reuses the same program.
        return GlitchKaleidoscopeGL.uid
    }

    override fun getName(): String {
        return "glitch_kaleidoscope"
    }

    override fun getProgramFileName(): String {
        return "glitch_kaleidoscope"
    }

    override fun copy(): Filter {
        // Returning the same concrete class keeps the copy's name, shader file and uid equal to
        // the original's.
        val copy = GlitchKaleidoscopeGL()
        copyChildren(copy)
        return copy
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Defaults apply only when a key is absent from args; with no "intensity" key, for
        // example, the shader receives 50.
        val intensity = Filter.getFloat("intensity", args, 50.0f)
        program.add("u_Intensity", 21, intensity)
        val count = Filter.getFloat("count", args, 6.0f)
        // Perspective is subtracted from a right angle before the tangent. The default 0 gives
        // tan(π/2), a very large but finite double. An input of π/4 gives tan(π/4) = 1, and larger
        // inputs push the value toward 0.
        val perspective = Math.tan((Math.PI * 0.5 - Filter.getFloat("perspective", args, 0.0f)).toDouble()).toFloat()
        val regularity = Filter.getFloat("regularity", args, 100.0f)
        // The key read is "roundedness", the same key that create stores.
        val roundness = Filter.getFloat("roundedness", args, 0.0f)
        program.add("u_Count", 21, count)
        program.add("u_Perspective", 21, perspective)
        program.add("u_Regularity", 21, regularity)
        program.add("u_Roundedness", 21, roundness)
    }

    companion object {
        val TAG = GlitchKaleidoscopeGL::class.java.toString()
        /**
         * Generated once when the companion is initialised, not once per instance.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, count: Float): Filter {
            val ret = GlitchKaleidoscopeGL()
            ret.setArg("source", source)
            ret.setArg("intensity", intensity)
            ret.setArg("count", count)
            ret.setArg("perspective", 0f)
            ret.setArg("view_x", 0f)
            ret.setArg("view_y", 0f)
            ret.setArg("view_angle", 0f)
            ret.setArg("view_scale", 1f)
            ret.setArg("model_x", 0f)
            ret.setArg("model_y", 0f)
            ret.setArg("model_angle", 0f)
            ret.setArg("model_scale", 1f)
            ret.setArg("tex_x", 0f)
            ret.setArg("tex_y", 0f)
            ret.setArg("tex_angle", 0f)
            ret.setArg("tex_scale", 1f)
            ret.setArg("regularity", 100f)
            ret.setArg("roundedness", 0f)
            ret.initLocusFields(6)
            return ret
        }

        @JvmStatic
        fun create(source: Filter?, intensity: Float, tx: Float, ty: Float,
                   viewX: Float, viewY: Float, count: Float, phase: Float, scale: Float): Filter {
            val ret = GlitchKaleidoscopeGL()
            ret.setArg("source", source)
            ret.setArg("intensity", intensity)
            ret.setArg("count", count)
            ret.setArg("perspective", 0f)
            ret.setArg("view_x", viewX)
            ret.setArg("view_y", viewY)
            ret.setArg("view_angle", 0f)
            ret.setArg("view_scale", 1f)
            ret.setArg("model_x", 0f)
            ret.setArg("model_y", 0f)
            ret.setArg("model_angle", 0f)
            ret.setArg("model_scale", 1f)
            ret.setArg("tex_x", tx)
            ret.setArg("tex_y", ty)
            ret.setArg("tex_angle", phase)
            ret.setArg("tex_scale", scale)
            ret.setArg("regularity", 100f)
            ret.setArg("roundedness", 0f)
            ret.initLocusFields(6)
            return ret
        }
    }
}
