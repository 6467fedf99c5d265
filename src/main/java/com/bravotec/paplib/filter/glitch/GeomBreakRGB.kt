/*
 * Builds a glitch image filter that renders its source through the "glitch_broken_geom_rgb" shader
 * program, passing an integer count and a float intensity. Unlike the column and RGB2 variants,
 * its factory does not call initLocusFields after storing the arguments.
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

class GeomBreakRGB : ImageGeomTransformGL() {
    companion object {
        /**
         * Shared by all instances, and returned by getProgramUid regardless of the arguments
         * passed in.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG = GeomBreakRGB::class.java.toString()

        @JvmStatic
        fun create(source: Filter, tx: Float, ty: Float, scale: Float, count: Int): Filter {
            val f = GeomBreakRGB()
            f.setArg("source", source)
            // Intensity is fixed at 50 here rather than taken from the caller. completeProgram
            // falls back to 0 only if the key is missing from the args map it is given.
            f.setArg("intensity", 50f)
            f.setArg("model_x", tx)
            f.setArg("model_y", ty)
            f.setArg("model_scale", scale)
            f.setArg("model_angle", 0f)
            f.setArg("view_x", 0f)
            f.setArg("view_y", 0f)
            f.setArg("view_scale", 1f)
            f.setArg("view_angle", 0f)
            f.setArg("count", count)
            return f
        }
    }

    override fun getProgramFileName(): String {
        return "glitch_broken_geom_rgb"
    }

    override fun mirrorTexture(): Boolean {
        return false
    }

    override fun getName(): String {
        return "glitch_broken_geom_rgb"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(p: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float, ec: EvalContext) {
        // uniform type codes: 10 = int, 21 = float
        p.add("u_Count", 10, getInt("count", args, 1))
        p.add("u_Intensity", 21, getFloat("intensity", args, 0f))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val out = GeomBreakRGB()
        // The copy is a fresh instance populated only by copyChildren. It does not go through
        // create, so it gets none of the factory's preset arguments of its own.
        copyChildren(out)
        return out
    }
}
