/*
 * Runs the "glitch_tiled_streak" shader program as a geometry-transform GL filter over a source
 * filter, feeding it an integer mode, a seed, regularity, balance, a colour and a thickness that
 * is squared before upload. completeProgram reads each value from the argument map, with a default
 * when the argument is absent. The companion's create sets the source, the model transform with
 * caller-supplied scale, regularity, balance and black as the colour, then calls initLocusFields.
 * Every instance reports the single uid generated once in the companion.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class StreakTiled : ImageGeomTransformGL() {
    override fun getProgramFileName(): String = "glitch_tiled_streak"

    override fun getName(): String = NAME

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun isIntensityBlendable(): Boolean = true

    override fun supplyInverseModelTransform(): Boolean = true

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float,
                                 outHeight: Float, evalContext: EvalContext) {
        // Mode is read with getInt, unlike the float uniforms around it, and defaults to 0.
        program.add("u_Mode", 10, getInt("mode", args, 0))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        program.add("u_Regularity", 21, getFloat("regularity", args, 100f))
        // colorToFloat4 converts the packed Int colour, defaulting to Color.BLACK, before upload.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, Color.BLACK)))
        val thickness = getFloat("thickness", args, 0f)
        // Squaring then scaling by 0.01 maps 10 to 1.0 and 20 to 4.0, and gives the same result
        // for -10 as for 10. create sets no thickness, so a created filter sends 0 unless the
        // argument is set later.
        program.add("u_Thickness", 21, thickness * thickness * 0.01f)
        program.add("u_Balance", 21, getFloat("balance", args, 0f))
    }

    override fun copy(): Filter {
        val filter = StreakTiled()
        copyChildren(filter)
        return filter
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val NAME = "glitch_tiled_streak"
        val TAG = StreakTiled::class.java.toString()

        @JvmStatic
        fun create(source: Filter, balance: Float, scale: Float, regularity: Float): Filter {
            val ret = StreakTiled()
            ret.setArg("source", source)
            ret.setArg("model_x", 0f)
            ret.setArg("model_y", 0f)
            ret.setArg("model_angle", 0f)
            ret.setArg("model_scale", scale)
            ret.setArg("count", 1)
            ret.setArg("mode", 0)
            ret.setArg("random_seed", 0f)
            ret.setArg("regularity", regularity)
            ret.setArg("balance", balance)
            ret.setArg("color1", Color.BLACK)
            // Called only after every argument has been set.
            ret.initLocusFields()
            return ret
        }
    }

}
