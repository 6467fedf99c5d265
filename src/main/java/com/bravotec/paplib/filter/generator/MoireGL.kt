/*
 * Sets up the GPU program "generator_moire" with two colours, a thickness and five intensity
 * values. The create method seeds the argument map with these values and with the model_*
 * placement keys and aspect_ratio. Only intensity1 starts above zero. During evaluation,
 * completeProgram pulls the colours, thickness and intensities from args and uploads one uniform
 * per value. It reads none of the placement keys. A single uid in the companion identifies the
 * program for every instance.
 */
package com.bravotec.paplib.filter.generator

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class MoireGL : ImageGeomTransformGL() {
    companion object {
        /**
         * The uid is created once per class load. getProgramUid returns it for all instances and
         * all argument sets.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG: String = MoireGL::class.java.toString()

        fun create(
            color1: Int, color2: Int,
            scale: Float, angle: Float
        ): Filter = MoireGL().apply {
            setArg("color1", color1)
            setArg("color2", color2)
            setArg("model_x", 0.0f)
            setArg("model_y", 0.0f)
            setArg("model_scale", scale)
            setArg("model_angle", angle)
            setArg("aspect_ratio", 1.0f)
            setArg("thickness", 90.0f)
            // Of the five intensities, only the first starts at 50. The other four start at 0, so
            // a freshly created filter sends a non-zero value only in u_Intensity1.
            setArg("intensity1", 50.0f)
            setArg("intensity2", 0.0f)
            setArg("intensity3", 0.0f)
            setArg("intensity4", 0.0f)
            setArg("intensity5", 0.0f)
        }
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid // Always the same
    }

    override fun getProgramFileName(): String {
        return "generator_moire"
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
        outWidth: Float, outHeight: Float, evalContext: EvalContext
    ) {
        val color1 = getInt("color1", args, -16777216)
        val color2 = getInt("color2", args, -1)
        program.add("u_Color1", 3 * 8, color1.colorToFloat4())
        program.add("u_Color2", 3 * 8, color2.colorToFloat4())
        program.add("u_Thickness", 7 * 3, getFloat("thickness", args, 80.0f))
        // Each intensityN key maps to its own uniform, u_IntensityN, uploaded as a float. Renaming
        // a key means changing both create and this method.
        program.add("u_Intensity1", 7 * 3, getFloat("intensity1", args, 50.0f))
        program.add("u_Intensity2", 7 * 3, getFloat("intensity2", args, 50.0f))
        program.add("u_Intensity3", 7 * 3, getFloat("intensity3", args, 50.0f))
        program.add("u_Intensity4", 7 * 3, getFloat("intensity4", args, 50.0f))
        program.add("u_Intensity5", 7 * 3, getFloat("intensity5", args, 50.0f))
    }

    /**
     * Makes a fresh instance and lets copyChildren move state onto it.
     */
    override fun copy(): Filter {
        val copy = MoireGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "generator_moire"
    }
}
