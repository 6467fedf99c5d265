/*
 * Draws a sine wave border outside the source image through the shader program border_sine_wave,
 * cached under one uid. The single factory sets one thickness, seed 0, regularity 80, model scale
 * 50 and a size argument. completeProgram passes the color, the unscaled thickness, the seed, the
 * variability and a constant size to the shader. getExternalBorders and getExternalBordersPre read
 * side keys that the factory never sets, so each side falls back to thickness times 0.0025.
 */
package com.bravotec.paplib.filter.border

import android.graphics.Color
import android.graphics.RectF
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.PreValue
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class SineWaveBorderGL : ImageGeomTransformGL() {

    companion object {
        val TAG = SineWaveBorderGL::class.java.toString()
        /**
         * Generated once per class, so all instances share one program id whatever their
         * arguments.
         */
        internal var uid = GLUtilities.generateUid()
        /**
         * Regularity 80 becomes a variability of 20 in completeProgram.
         */
        fun create(source : Filter, color: Int, thickness: Float) : Filter {
            return SineWaveBorderGL().apply {
                setArg("source", source)
                setArg("color1", color)
                setArg("tex_x", 0f)
                setArg("tex_y", 0f)
                setArg("tex_scale", 1f)
                setArg("model_x", 0f)
                setArg("model_y", 0f)
                setArg("model_scale", 50f)
                setArg("thickness", thickness)
                setArg("random_seed", 0f)
                setArg("regularity", 80f)
                setArg("size", 20f)
            }
        }
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Color", 24, colorToFloat4(Filter.getInt("color1", args, Color.BLACK)))

        // Thickness goes to the shader unscaled and defaults to 5 when absent.
        val thickness = Filter.getFloat("thickness", args, 5f)

        program.add("u_Thickness", 21, thickness)
        // When random_seed is absent, the seed takes the thickness value; the factory sets it to
        // 0.
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, thickness))
        // Computed as a Double because 100.0 is a Double literal; an absent regularity defaults to
        // 100, giving 0.
        val variability = 100.0 - Filter.getFloat("regularity", args, 100f)
        program.add("u_Variability", 21, variability)
        program.add("u_Size", 21, 20f)
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "border_sine_wave"
    }

    override fun getName(): String {
        return "sine_wave_border_gl"
    }

    /**
     * No instance fields exist, so a copy is a fresh instance passed through copyChildren.
     */
    override fun copy(): Filter {
        val that = SineWaveBorderGL()
        copyChildren(that)
        return that
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Adds one rule to the base class: model_scale counts as linked to offset_x and to offset_y.
     */
    override fun isGeometricallyLinked(argScale: String, argPosition: String): Boolean {
        return super.isGeometricallyLinked(argScale, argPosition) || (argScale == "model_scale" && (argPosition == "offset_x" || argPosition == "offset_y"))
    }


    /**
     * The factory sets no side keys, so with thickness 5 each side reports 5 * 0.0025 = 0.0125.
     */
    @Throws(EvalException::class)
    override fun getExternalBorders(args: HashMap<String, Value>): RectF {
        val t = 0.0025f
        val thickness = Filter.getFloat("thickness", args, 5f)
        return RectF(Filter.getFloat("left", args, thickness) * t,
                Filter.getFloat("top", args, thickness) * t,
                Filter.getFloat("right", args, thickness) * t,
                Filter.getFloat("bottom", args, thickness) * t)
    }

    /**
     * Mirrors getExternalBorders key by key over PreValue arguments; keep both factors and
     * defaults in step.
     */
    override fun getExternalBordersPre(args: HashMap<String, PreValue>): RectF {
        val t = 0.0025f
        val thickness = Filter.getFloatPreValue("thickness", args, 5f)
        return RectF(Filter.getFloatPreValue("left", args, thickness) * t,
                Filter.getFloatPreValue("top", args, thickness) * t,
                Filter.getFloatPreValue("right", args, thickness) * t,
                Filter.getFloatPreValue("bottom", args, thickness) * t)
    }
}
