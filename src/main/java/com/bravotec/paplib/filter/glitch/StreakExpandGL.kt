/*
 * Defines a streak-expanding glitch pass on glitch_streak_expand. Its only configuration is the
 * model transform set by create, since completeProgram adds no uniforms of its own. The inverse
 * model transform is both supplied and applied, and all instances share one program id.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class StreakExpandGL : ImageGeomTransformGL() {

    override fun getProgramFileName() = "glitch_streak_expand"
    override fun getProgramUid(args: HashMap<String, Value>) = StreakExpandGL.uid
    override fun isIntensityBlendable() = true

    override fun doInverseModelTransform() = true
    override fun supplyInverseModelTransform() = true

    override fun getName(): String = "glitch_streak_expand"

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {

    }

    override fun copy(): Filter {
        // Copies through copyChildren into a new instance; the class itself declares no
        // per-instance fields.
        val gl = StreakExpandGL()
        copyChildren(gl)
        return gl
    }

    companion object {
        @JvmStatic
        fun create(source: Filter?, scale: Float): Filter {
            // Centers the model at the origin with no rotation, so scale is the only transform
            // choice left to the caller.
            with (StreakExpandGL()) {
                setArg("source", source)

                val zero = 0.toFloat()
                setArg("model_x", zero)
                setArg("model_y", zero)
                setArg("model_scale", scale)
                setArg("model_angle", zero)

                initLocusFields()

                return this
            }

        }

        val TAG = StreakExpandGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()
    }
}
