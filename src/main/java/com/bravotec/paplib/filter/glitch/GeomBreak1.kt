/*
 * Binds arguments to the "glitch_broken_geom1" GL program and holds setBrokenGeomArgs, the model
 * and view defaults that GeomBreak2 and GeomBreak3 also use. create stores the source, an
 * intensity of 1, those defaults and a count of 10. completeProgram sends only count and
 * intensity, as u_Count and u_Intensity. The uid is made once in the companion and shared by every
 * instance.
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

/**
 * Glitch filter of the GeomBreak family: the "glitch_broken_geom1" shader gets a count and an intensity.
 */
class GeomBreak1 : ImageGeomTransformGL() {
    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = GeomBreak1::class.java.toString()

        /** Only the model scale is given; the view transform stays at identity. */
        @JvmStatic
        fun create(source: Filter, scale: Float): Filter {
            val f = GeomBreak1()
            f.setArg("source", source)
            f.setArg("intensity", 1f)
            setBrokenGeomArgs(f, scale)
            f.setArg("count", 10)
            return f
        }
    }

    override fun getProgramFileName(): String = "glitch_broken_geom1"

    override fun mirrorTexture(): Boolean = false

    override fun getName(): String = "glitch_broken_geom1"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    @Throws(EvalException::class)
    override fun completeProgram(p: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float, ec: EvalContext) {
        // With no count in the map, the default here is 1, not the 10 that create stores.
        // Intensity likewise falls back to 0, not 1.
        p.add("u_Count", 10, getInt("count", args, 1))
        p.add("u_Intensity", 21, getFloat("intensity", args, 0f))
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun copy(): Filter {
        val out = GeomBreak1()
        copyChildren(out)
        return out
    }
}

/** The family's model transform: scale given, position and angle 0, view at identity. */
internal fun setBrokenGeomArgs(f: Filter, scale: Float) {
    // All eight keys are written on every call, overwriting earlier values. A caller that wants
    // different values sets them after this call.
    f.setArg("model_x", 0f)
    f.setArg("model_y", 0f)
    f.setArg("model_scale", scale)
    f.setArg("model_angle", 0f)
    f.setArg("view_x", 0f)
    f.setArg("view_y", 0f)
    f.setArg("view_scale", 1f)
    f.setArg("view_angle", 0f)
}
