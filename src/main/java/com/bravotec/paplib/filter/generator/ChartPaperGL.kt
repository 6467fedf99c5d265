/*
 * Configures a generated chart-paper image on the GPU. create builds a filter with default
 * arguments, and at render time completeProgram reads those arguments back, scales them and adds
 * them as uniforms to the program named by getProgramFileName. No source bitmap is required. All
 * instances share one program uid from the companion object, so the uniforms are the only
 * per-instance input.
 */
package com.bravotec.paplib.filter.generator

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class ChartPaperGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Each getter falls back to the same constant that create stores, so a filter missing an
        // argument renders like a default one. Colors are packed ints that colorToFloat4 turns
        // into four floats.
        program.add("u_Color1", 24, getInt("color1", args, PAPER).colorToFloat4())
        program.add("u_Color2", 24, getInt("color2", args, GRID).colorToFloat4())
        // Stored values are on a user scale and are shrunk here: the default thickness 12.12
        // becomes 0.0606, grain 6.27 becomes 0.0627 and humidity 5.97 becomes 0.0597.
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.005f)
        program.add("u_Intensity", 21, getFloat("intensity", args, DEFAULT_GRAIN) * 0.01f)
        program.add("u_Intensity2", 21, getFloat("intensity2", args, DEFAULT_HUMIDITY) * 0.01f)
    }

    override fun copy(): Filter {
        val result = ChartPaperGL()
        copyChildren(result)
        return result
    }

    /**
     * Ignores args, so every instance and every argument set yields the same uid.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun getProgramFileName(): String = "generator_chart_paper"

    override fun getName(): String = "generator_chart_paper"

    override fun isIntensityBlendable(): Boolean = true

    override fun requiresSourceBitmap(): Boolean = false

    companion object {

        @JvmStatic
        fun create(): Filter {
            val result = ChartPaperGL()
            result.setArg("aspect_ratio", DEFAULT_ASPECT_RATIO)
            result.setArg("model_x", 0f)
            result.setArg("model_y", 0f)
            result.setArg("model_angle", 0f)
            result.setArg("model_scale", 1f)
            result.setArg("color1", PAPER)
            result.setArg("color2", GRID)
            result.setArg("thickness", DEFAULT_THICKNESS)
            result.setArg("intensity", DEFAULT_GRAIN)
            result.setArg("intensity2", DEFAULT_HUMIDITY)
            // Runs after all arguments have been set, as the last step before returning.
            result.initLocusFields()
            return result
        }

        const val DEFAULT_ASPECT_RATIO: Float = 0.8f
        const val DEFAULT_THICKNESS: Float = 12.12f
        const val DEFAULT_GRAIN: Float = 6.27f
        const val DEFAULT_HUMIDITY: Float = 5.97f

        const val PAPER: Int = -1119771
        const val GRID: Int = -653981676

        val TAG = ChartPaperGL::class.java.toString()

        internal var uid: Long = GLUtilities.generateUid()
    }
}
