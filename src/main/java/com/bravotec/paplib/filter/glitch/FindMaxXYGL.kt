/*
 * Binds arguments to the "glitch_find_max_xy" GL program. create stores the source, the intensity
 * and an angle of 0. completeProgram reads intensity and angle back, each defaulting to 0, and
 * adds them as the u_Intensity and u_Angle uniforms. One uid, made once in the companion, is
 * returned whatever the arguments, so every instance reports the same program.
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
 * Glitch filter ("Cross"): the "glitch_find_max_xy" shader gets an intensity and an angle; the
 * locus controls place it.
 */
class FindMaxXYGL : ImageGeomTransformGL() {
    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = FindMaxXYGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, intensity: Float): Filter {
            val f = FindMaxXYGL()
            f.setArg("source", source)
            f.setArg("intensity", intensity)
            // create always sets the angle to 0, so any other angle has to be set on the argument
            // map afterwards.
            f.setArg("angle", 0f)
            return f
        }
    }

    override fun getProgramFileName(): String = "glitch_find_max_xy"

    override fun mirrorTexture(): Boolean = false

    override fun getName(): String = "glitch_find_max_xy"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    @Throws(EvalException::class)
    override fun completeProgram(p: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float, ec: EvalContext) {
        p.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        p.add("u_Angle", 21, getFloat("angle", args, 0f))
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun copy(): Filter {
        val out = FindMaxXYGL()
        copyChildren(out)
        return out
    }
}
