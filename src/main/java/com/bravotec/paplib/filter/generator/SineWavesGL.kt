/*
 * Configures a shader-drawn sine-wave pattern that needs no source image. completeProgram reads
 * the filter's stored arguments, turns the slider-style values into shader uniforms and adds them
 * to the program. The companion's create presets a full argument set for a starting pattern. Every
 * instance reports the same program id, whatever its arguments.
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
import java.util.HashMap
import kotlin.math.tan

class SineWavesGL : ImageGeomTransformGL() {

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun getProgramFileName(): String {
        return "generator_sine_waves"
    }

    // Uniform type codes: 10 = int, 21 = float, 24 = float vec4.
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val color1 = getInt("color1", args, Color.BLACK)
        val color2 = getInt("color2", args, Color.WHITE)
        val color3 = getInt("color3", args, Color.WHITE)
        // The shader gets count minus one: the default 1 sends 0 and the preset 10 sends 9.
        val sliderColorCount = getInt("count", args, 1) - 1
        val regularity = getFloat("regularity", args, 0.0f)
        val balance = getFloat("balance", args, 0.0f)
        // A balance of -100 gives 0, 0 gives 50 and 100 gives 100.
        val distribution = (balance + 100f) / 2

        program.add("u_Count", 10, sliderColorCount)
        program.add("u_Color1", 24, colorToFloat4(color1))
        program.add("u_Color2", 24, colorToFloat4(color2))
        program.add("u_Color3", 24, colorToFloat4(color3))
        // Regularity is inverted into variability, so the preset 80 sends 20 and the default 0
        // sends 100.
        program.add("u_Variability", 21, (100f - regularity))
        program.add("u_Distribution", 21, distribution)

        program.add("u_Intensity", 21, getFloat("intensity", args, 10f))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0.0f))
        val perspective = getFloat("perspective", args, 0.0f)
        // tan(PI/2 - p) is the cotangent of perspective in radians: 0.5 gives about 1.83, while
        // the default 0 gives a huge finite value near 1.6e16, since PI/2 is not exact in double.
        val tangle = tan(Math.PI / 2 - perspective).toFloat()
        program.add("u_Perspective", 21, tangle)
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val filter = SineWavesGL()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String {
        return "generator_sine_waves"
    }

    companion object {
        val TAG = SineWavesGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        /**
         * Presets position, angle, seed and perspective to zero and aspect ratio to 1, with count
         * 10, regularity 80 and intensity 20; balance is left unset.
         */
        fun create(color1: Int, color2: Int, color3: Int, scale: Float): Filter {
            return SineWavesGL().apply {
                setArg("color1", color1)
                setArg("color2", color2)
                setArg("color3", color3)
                setArg("model_x", 0f)
                setArg("model_y", 0f)
                setArg("model_scale", scale)
                setArg("model_angle", 0f)
                setArg("aspect_ratio", 1.0f)
                setArg("count", 10.0f)
                setArg("regularity", 80f)
                setArg("intensity", 20f)
                setArg("random_seed", 0f)
                setArg("perspective", 0f)
            }
        }
    }
}
