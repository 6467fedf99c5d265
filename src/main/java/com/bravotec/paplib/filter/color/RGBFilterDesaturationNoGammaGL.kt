/*
 * Configures a GL per-pixel filter with the same intensity and color arguments as
 * RGBFilterDesaturationGL, but with its own program file and without the hue option. The color is
 * taken from "color", then "color1", then Color.GRAY. completeProgram passes the intensity and
 * that color, as four floats, to the program. The uid is generated once and shared by every
 * instance.
 */
package com.bravotec.paplib.filter.color

import android.graphics.Color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class RGBFilterDesaturationNoGammaGL : ImagePerPixelTransformGL() {

    override fun getName(): String {
        return "rgb_filter_desaturate_no_gamma_gl"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "color_bw_color_filtered_no_gamma"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Intensity falls back to 0 when absent.
        val intensity = Filter.getFloat("intensity", args, 0f)
        program.add("u_Intensity", 21, intensity)
        // Color.GRAY is used when neither key is present. A "hue" argument has no effect in this
        // class.
        val color = Filter.getInt("color", args, Filter.getInt("color1", args, Color.GRAY))
        program.add("u_Color", 24, colorToFloat4(color))
    }

    override fun copy(): Filter {
        val result = RGBFilterDesaturationNoGammaGL()
        copyChildren(result)
        return result
    }

    companion object {
        val TAG = RGBFilterDesaturationNoGammaGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        /**
         * The color is stored as "color1", so a "color" argument set later overrides it.
         */
        @JvmStatic
        fun create(source: Filter?, intensity: Float, color: Int): Filter {
            val result = RGBFilterDesaturationNoGammaGL()
            result.setArg("source", source)
            result.setArg("intensity", intensity)
            result.setArg("color1", color)
            return result
        }
    }

}
