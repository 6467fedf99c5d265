/*
 * Builds a glitch image filter that renders its source through the shader program named
 * "glitch_broken_geom6", with an integer count and a float intensity passed as uniforms. The
 * static factory stores every argument up front. completeProgram later reads count and intensity
 * back from the evaluated argument map, using 1 and 0 when either key is absent.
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

class GeomBreak6 : ImageGeomTransformGL() {
    companion object {
        /**
         * Generated once when the companion is initialised, so every instance of this class
         * reports the same program id whatever its arguments are.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG = GeomBreak6::class.java.toString()

        /**
         * Only scale, angle, intensity and count come from the caller. The model offsets are
         * pinned to 0, and the view transform to scale 1 with no offset or rotation.
         */
        @JvmStatic
        fun create(source: Filter, scale: Float, intensity: Float, angle: Float, count: Int): Filter {
            val f = GeomBreak6()
            f.setArg("source", source)
            f.setArg("intensity", intensity)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_scale", scale)
            f.setArg("model_angle", angle)
            f.setArg("view_x", 0f)
            f.setArg("view_y", 0f)
            f.setArg("view_scale", 1f)
            f.setArg("view_angle", 0f)
            f.setArg("count", count)
            return f
        }
    }

    override fun getProgramFileName(): String {
        return "glitch_broken_geom6"
    }

    override fun mirrorTexture(): Boolean {
        return false
    }

    override fun getName(): String {
        return "glitch_broken_geom6"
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
        val out = GeomBreak6()
        copyChildren(out)
        return out
    }
}
