/*
 * Runs the "glitch_streak_interpolate" shader program as a geometry-transform GL filter over a
 * source filter, passing it three float uniforms read from the filter's argument map. Each uniform
 * falls back to a default when its argument is absent. The companion's create builds a ready
 * instance: it sets the source, count, model transform and the length and balance defaults, then
 * calls initLocusFields after every argument is in place. All instances share one program uid held
 * in the companion.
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

class StreakInterpolateGL : ImageGeomTransformGL() {
    override fun getProgramFileName(): String = "glitch_streak_interpolate"

    override fun getName(): String = NAME

    /**
     * Returns the companion uid whatever the args hold, so every instance reports the same program
     * id.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun isIntensityBlendable(): Boolean = true

    override fun supplyInverseModelTransform(): Boolean = true

    /**
     * Of the three filters in this package, only this one overrides doInverseModelTransform to
     * true.
     */
    override fun doInverseModelTransform(): Boolean = true

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float,
                                 outHeight: Float, evalContext: EvalContext) {
        // Fallbacks are count 0, length 100 and balance 0; create always sets all three, so they
        // apply only when an argument is removed or never set.
        program.add("u_Count", 21, getFloat("count", args, 0f))
        program.add("u_Length", 21, getFloat("length", args, 100f))
        program.add("u_Balance", 21, getFloat("balance", args, 0f))
    }

    override fun copy(): Filter {
        val filter = StreakInterpolateGL()
        copyChildren(filter)
        return filter
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val NAME = "glitch_streak_interpolate"
        val TAG = StreakInterpolateGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, scale: Float, count: Float): Filter {
            val ret = StreakInterpolateGL()
            ret.setArg("source", source)
            ret.setArg("count", count)
            ret.setArg("model_x", 0f)
            ret.setArg("model_y", 0f)
            ret.setArg("model_scale", scale)
            ret.setArg("model_angle", 0f)
            ret.setArg("length", 100f)
            ret.setArg("balance", 0f)
            // Runs last, after every setArg call.
            ret.initLocusFields()
            return ret
        }
    }

}
