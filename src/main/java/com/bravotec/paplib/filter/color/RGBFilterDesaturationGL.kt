/*
 * Configures a GL per-pixel filter that takes an intensity and a single filter color. The color is
 * resolved in this order: a "color" argument, then a "color1" argument (which create sets), then a
 * "hue" argument (which createWithHue sets) converted to an RGB color. If none of these is
 * present, Color.GRAY is used. completeProgram passes the intensity and the resolved color,
 * converted to four floats, to the program under one shared uid.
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
import com.bravotec.util.HSLColor

import java.util.HashMap

class RGBFilterDesaturationGL : ImagePerPixelTransformGL() {

    override fun getName(): String {
        return "rgb_filter_desaturate_gl"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "color_bw_color_filtered"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Intensity falls back to 0 when absent.
        val intensity = Filter.getFloat("intensity", args, 0f)
        program.add("u_Intensity", 21, intensity)

        // if hue was used as a parameter, the fallback color is derived from it
        val fallbackColor = if (args.containsKey("hue")) {
            val hue = Filter.getFloat("hue", args, 0f)
            // fully saturated always
            HSLColor.toRGB(hue, 100f, 50f)
        } else Color.GRAY
        // The nested getInt calls set the precedence: "color" beats "color1", which beats the
        // fallback. So an instance built with createWithHue that later also receives "color1" uses
        // color1 and ignores the hue, even though the HSL conversion above still runs.
        val color = Filter.getInt("color", args, Filter.getInt("color1", args, fallbackColor))

        program.add("u_Color", 24, colorToFloat4(color))
    }

    override fun copy(): Filter {
        val result = RGBFilterDesaturationGL()
        copyChildren(result)
        return result
    }

    companion object {
        val TAG = RGBFilterDesaturationGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, color: Int): Filter {
            val result = RGBFilterDesaturationGL()
            result.setArg("source", source)
            result.setArg("intensity", intensity)
            result.setArg("color1", color)
            return result
        }

        /**
         * Sets only "hue", so the color is derived from the hue unless a "color" or "color1"
         * argument is added later.
         */
        @JvmStatic
        fun createWithHue(source: Filter?, intensity: Float, hue: Float): Filter {
            val result = RGBFilterDesaturationGL()
            result.setArg("source", source)
            result.setArg("intensity", intensity)
            result.setArg("hue", hue)
            return result
        }
    }

}
