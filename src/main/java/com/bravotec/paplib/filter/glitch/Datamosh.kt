/*
 * Configures a GPU datamosh effect: create stores intensity, count, seed and balance along with
 * model_* geometry of zero offset, zero angle and scale 1, and completeProgram reads those four
 * values back and uploads them as uniforms of the glitch_datamosh program. The fallbacks in
 * completeProgram match the values create sets, so a missing key yields the same uniforms as a
 * freshly created filter.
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

// Datamosh filter
class Datamosh : ImageGeomTransformGL() {
    override fun getName(): String = "glitch_datamosh"
    override fun getProgramFileName(): String = "glitch_datamosh"
    /**
     * Shared companion uid; args do not affect it.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun copy(): Filter {
        val result = Datamosh()
        copyChildren(result)
        return result
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, getFloat("intensity", args, 50f))
        // Count is read through getInt, unlike the three float values, and falls back to 16, as
        // create sets it.
        program.add("u_Count", 10, getInt("count", args, 16))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        program.add("u_Balance", 21, getFloat("balance", args, 0f))
    }

    companion object {
        @JvmStatic
        fun create(source: Filter?): Filter {
            val result = Datamosh()
            result.setArg("source", source)
            result.setArg("model_x", 0f)
            result.setArg("model_y", 0f)
            result.setArg("model_angle", 0f)
            result.setArg("model_scale", 1f)
            result.setArg("intensity", 50f)
            result.setArg("count", 16)
            result.setArg("random_seed", 0f)
            result.setArg("balance", 0f)
            result.initLocusFields()
            return result
        }

        val TAG: String = Datamosh::class.java.toString()
        internal var uid = GLUtilities.generateUid()
    }
}
