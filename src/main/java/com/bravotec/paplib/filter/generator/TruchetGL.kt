/*
 * Configures a shader-drawn Truchet tiling in two colours that needs no source image.
 * completeProgram sends colour, count, regularity and balance uniforms. It then unpacks the mode
 * bit mask into an int array of curve types plus its length. The companion's create presets the
 * arguments with caller-chosen colours, scale, count and mode.
 */
package com.bravotec.paplib.filter.generator

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.ArrayList
import java.util.HashMap

class TruchetGL : ImageGeomTransformGL() {

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun getProgramFileName(): String {
        return "generator_truchet"
    }

    // Uniform type codes: 10 = int, 21 = float, 24 = float vec4, 205 = int array.
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val color1 = getInt("color1", args, Color.BLACK)
        val color2 = getInt("color2", args, Color.WHITE)

        // The shader gets count minus one, so count 5 sends 4.
        val sliderColorCount = getInt("count", args, 1) - 1
        val regularity = getFloat("regularity", args, 0.0f)
        val balance = getFloat("balance", args, 0.0f)
        // A balance of -100 gives 0, 0 gives 50 and 100 gives 100.
        val distribution = (balance + 100f) / 2

        program.add("u_Count", 10, sliderColorCount)
        program.add("u_Color1", 24, colorToFloat4(color1))
        program.add("u_Color2", 24, colorToFloat4(color2))
        // Unlike the other generators, regularity is sent as is, not inverted into a variability.
        program.add("u_Regularity", 21, regularity)
        program.add("u_Distribution", 21, distribution)

        val mode = getInt("mode", args, 1)
        // Each set bit of mode selects a curve type; bit n (from 0) selects type n + 1.
        val curves = ArrayList<Int>()
        var remainder = mode
        var index = 1
        // Mode 5 (binary 101) yields [1, 3], and mode 0 yields an empty array. For a negative
        // mode, % returns -1 on odd steps and division truncates toward zero, so the loop ends
        // with no types added.
        while (remainder != 0) {
            if (remainder % 2 == 1) {
                curves.add(index)
            }
            remainder /= 2
            index++
        }
        val curveArray = IntArray(curves.size) { curves[it] }
        program.add("u_Type", 205, curveArray)
        // The number of selected types is sent next to the array; it is 0 when no bit of mode is
        // set.
        program.add("u_Types", 10, curveArray.size)
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val filter = TruchetGL()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String {
        return "truchet_gl"
    }

    companion object {
        val TAG = TruchetGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        fun create(color1: Int, color2: Int, scale: Float, count: Int, mode: Int): Filter {
            return TruchetGL().apply {
                setArg("color1", color1)
                setArg("color2", color2)
                setArg("model_x", 0f)
                setArg("model_y", 0f)
                setArg("model_scale", scale)
                setArg("model_angle", 0f)
                setArg("aspect_ratio", 1.0f)
                setArg("mode", mode)
                setArg("count", count)
                setArg("regularity", 0f)
                setArg("balance", 0f)
            }
        }
    }
}
