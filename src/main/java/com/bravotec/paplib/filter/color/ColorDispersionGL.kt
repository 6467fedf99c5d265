/*
 * Sets up a GL color dispersion filter that passes intensity, seed, regularity, vignetting, a
 * color and a count to its shader. create writes every argument explicitly, and completeProgram
 * reads them back at each run, falling back to its own defaults for any that are missing. The
 * model transform is fixed at the origin with no rotation, so the caller controls only the scale.
 */
package com.bravotec.paplib.filter.color

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.jvm.JvmStatic

class ColorDispersionGL : ImageGeomTransformGL() {

    override fun getProgramFileName(): String = "color_dispersion"

    override fun getName(): String {
        return "color_dispersion_gl"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        // defaultIntensity applies only when the argument is absent; create always sets intensity.
        val intensity = getFloat("intensity", args, defaultIntensity)
        program.add("u_Intensity", 21, intensity)

        val seed = getFloat("random_seed", args, 0f)// fixed by default
        program.add("u_Seed", 21, seed)

        // The default of 10 here differs from the 100 that create stores, so instances built by
        // create run at regularity 100.
        val reg = getFloat("regularity", args, 10f)
        program.add("u_Regularity", 21, reg)

        val vig = getFloat("vignetting", args, 0f)
        program.add("u_Vignetting", 21, vig)

        // The color is an Android color int, white by default, and is converted with colorToFloat4
        // before upload; count is uploaded as an integer.
        val col1 = getInt("color1", args, Color.WHITE)
        program.add("u_Color1", 24, col1.colorToFloat4())

        val count = getInt("count", args, 1)
        program.add("u_Count", 10, count)
    }

    override fun copy(): Filter {
        val result = ColorDispersionGL()
        copyChildren(result)
        return result
    }

    companion object {

        val TAG: String = ColorDispersionGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, scale: Float): Filter {
            val stc = ColorDispersionGL()
            stc.setArg("source", source)
            stc.setArg("intensity", intensity)
            stc.setArg("model_x", 0f)
            stc.setArg("model_y", 0f)
            stc.setArg("model_scale", scale)
            stc.setArg("model_angle", 0f)
            stc.setArg("random_seed", 0f)
            stc.setArg("regularity", 100f)
            stc.setArg("vignetting", 0f)
            stc.setArg("color1", Color.WHITE)
            stc.setArg("count", 1)

            return stc
        }
    }
}
