/*
 * Binds the "glitch_broken_geom2" GL program. create stores only the source and the shared model
 * and view defaults from setBrokenGeomArgs, and sets no intensity or count. completeProgram adds
 * no uniforms of its own. The uid is made once in the companion and returned for any arguments.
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
 * Glitch filter of the GeomBreak family: the "glitch_broken_geom2" shader gets only the base geometry transform.
 */
class GeomBreak2 : ImageGeomTransformGL() {
    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = GeomBreak2::class.java.toString()

        /** Only the model scale is given; the view transform stays at identity. */
        @JvmStatic
        fun create(source: Filter, scale: Float): Filter {
            val f = GeomBreak2()
            f.setArg("source", source)
            setBrokenGeomArgs(f, scale)
            return f
        }
    }

    override fun getProgramFileName(): String = "glitch_broken_geom2"

    override fun mirrorTexture(): Boolean = false

    override fun getName(): String = "glitch_broken_geom2"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    /**
     * Nothing is read from args here, so setting count or intensity on this filter changes no
     * uniform.
     */
    @Throws(EvalException::class)
    override fun completeProgram(p: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float, ec: EvalContext) {
    }

    /**
     * This reports true even though create stores no intensity argument.
     */
    override fun isIntensityBlendable(): Boolean = true

    override fun copy(): Filter {
        val out = GeomBreak2()
        copyChildren(out)
        return out
    }
}
