/*
 * Defines a streak-extending glitch pass on glitch_streak_extend. create fixes the model at the
 * origin with the given scale and stores shadows and length, and completeProgram forwards those
 * two arguments as uniforms. The inverse model transform is both supplied and applied, and every
 * instance reports the same program id.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class StreakExtendGL : ImageGeomTransformGL() {

    override fun getProgramFileName() = "glitch_streak_extend"
    override fun getProgramUid(args: HashMap<String, Value>) = uid
    override fun isIntensityBlendable() = true

    override fun doInverseModelTransform() = true
    override fun supplyInverseModelTransform() = true

    override fun getName(): String = "glitch_streak_extend"

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {
        // Both fall back to 0 when absent, which matches the factory's shadows default.
        program.add("u_Shadows", 21, getFloat("shadows", args, 0f))
        program.add("u_Length", 21, getFloat("length", args, 0f))
    }

    override fun copy(): Filter {
        val gl = StreakExtendGL()
        copyChildren(gl)
        return gl
    }

    companion object {
        @JvmStatic
        fun create(source: Filter?, scale: Float, length: Float): Filter {
            // Shadows start at 0 while length comes from the caller. initLocusFields runs only
            // after every argument is stored.
            with (StreakExtendGL()) {
                setArg("source", source)

                val zero = 0.toFloat()
                setArg("model_x", zero)
                setArg("model_y", zero)
                setArg("model_scale", scale)
                setArg("model_angle", zero)

                setArg("shadows", 0f)
                setArg("length", length)

                initLocusFields()

                return this
            }

        }

        val TAG = StreakExtendGL::class.java.toString()
        /**
         * Generated when the companion loads.
         */
        internal var uid = GLUtilities.generateUid()
    }
}
