/*
 * Supplies parameters to the glitch_oscilloscope shader: scalar uniforms for intensity, smoothing,
 * step length, phase, brightness, contrast, vignetting, scanlines and thickness, plus two colours
 * passed as four floats each. create builds a preset from a pair of colours, an intensity and a
 * thickness, zeroes the tone and phase args, and calls initLocusFields before returning. The class
 * also opts in to the inverse model transform through supplyInverseModelTransform.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class Oscilloscope : ImageGeomTransformGL() {
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float,
                                 outHeight: Float,
                                 evalContext: EvalContext) {
        // Each getFloat fallback applies only when the arg is missing. create sets most of these
        // explicitly, so the fallbacks matter mainly for filters built another way; for example,
        // phase falls back to 1 here, but create stores 0.
        program.add("u_Intensity", 21, getFloat("intensity", args, 20f))
        program.add("u_Smoothing", 21, getFloat("blur", args, 0f))
        program.add("u_Step", 21,
                getFloat("length", args, 1f))
        program.add("u_Phase", 21,
                getFloat("phase", args, 1f))

        program.add("u_Brightness", 21, getFloat("brightness", args, 0f))
        program.add("u_Contrast", 21, getFloat("contrast", args, 0f))
        program.add("u_Vignetting", 21, getFloat("vignetting", args, 0f))
        program.add("u_Scanlines", 21, getFloat("scanlines", args, 0f))

        program.add("u_Thickness", 21,
                getFloat("thickness", args, 10.0f))

        // Colours are Android ARGB ints that fall back to black and white, and colorToFloat4
        // converts each one into the four-float form bound below.
        val color1 = getInt("color1", args, Color.BLACK)
        val color2 = getInt("color2", args, Color.WHITE)

        program.add("u_Color1", 24, colorToFloat4(color1))
        program.add("u_Color2", 24, colorToFloat4(color2))
    }

    override fun copy(): Filter {
        val filter: Filter = Oscilloscope()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String {
        return "glitch_oscilloscope"
    }

    override fun getProgramFileName(): String {
        return "glitch_oscilloscope"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?,
                   color1: Int,
                   color2: Int,
                   intensity : Float,
                   thickness : Float): Filter {
            val f = Oscilloscope()
            f.setArg("source", source)
            f.setArg("intensity", intensity)
            f.setArg("color1", color1)
            f.setArg("color2", color2)
            f.setArg("smoothing", 0f)
            f.setArg("thickness", thickness)
            f.setArg("length", 1f)
            f.setArg("model_angle", 0f)
            f.setArg("phase", 0f)
            f.setArg("vignetting", 0f)
            f.setArg("brightness", 0f)
            f.setArg("contrast", 0f)
            f.setArg("scanlines", 0f)
            f.initLocusFields()
            return f
        }

        val TAG = Oscilloscope::class.java.toString()
    }

    /**
     * Returning true opts this filter in to the inverse model transform, as PerColorStreak also
     * does.
     */
    override fun supplyInverseModelTransform(): Boolean {
        return true
    }
}
