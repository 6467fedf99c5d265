/*
 * Sets up a per-pixel GL colorize filter from an intensity, a saturation and one color. Callers
 * supply the color either as an RGB int through create or as a hue through createWithHue. create
 * stores the int under color1, while createWithHue stores only the hue. completeProgram works out
 * which source of color to use before uploading all three uniforms, and the companion object holds
 * the program uid that all instances share.
 */
package com.bravotec.paplib.filter.color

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

import kotlin.jvm.JvmStatic

class ColorizeGL : ImagePerPixelTransformGL() {
    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = ColorizeGL::class.java.toString()

        @JvmStatic fun create(source: Filter?, intensity: Float, saturation: Float, color: Int): Filter {
            return ColorizeGL().apply {
                setArg("source", source)
                setArg("intensity", intensity)
                setArg("saturation", saturation)
                setArg("color1", color)
            }
        }

        @JvmStatic fun createWithHue(source: Filter?, intensity: Float, saturation: Float, hue: Float): Filter {
            return ColorizeGL().apply {
                setArg("source", source)
                setArg("intensity", intensity)
                setArg("saturation", saturation)
                setArg("hue", hue)
            }
        }
    }

    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun isIntensityBlendable() = true

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Intensity and saturation both default to 0 when missing.
        program.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        program.add("u_Saturation", 21, getFloat("saturation", args, 0f))

        // The fallback color is either the hue converted at saturation 100 and lightness 50, or
        // mid grey when no hue argument exists.
        val color = if (args.containsKey("hue")) {
            HSLColor.toRGB(getFloat("hue", args, 0f), 100.0f, 50.0f)
        } else {
            0xff888888.toInt()
        }

        // The lookup order is color first, then color1, then the fallback above. A filter from
        // createWithHue has neither color nor color1, so its hue is used. If both hue and color1
        // are set, color1 wins and the hue is ignored.
        program.add("u_Color", 24, colorToFloat4(getInt("color", args, getInt("color1", args, color))))
    }

    override fun getProgramFileName(): String = "color_colorize"

    override fun copy(): Filter {
        val copy = ColorizeGL()
        copyChildren(copy)
        return copy
    }

    override fun getName() = "colorize_gl"
}
