/*
 * Sets up a per-pixel GL filter that takes two colors, a tolerance and a dampening value over a
 * source image. create stores these five arguments along with the source. completeProgram reads
 * them back, defaulting tolerance and dampening to 0 and both colors to mid grey 0xff888888. It
 * uploads them as uniforms, with each color converted to four floats by colorToFloat4. The
 * companion object holds one program uid for every instance.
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

import java.util.HashMap

import kotlin.jvm.JvmStatic

class ColorReplaceGL : ImagePerPixelTransformGL() {
    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = RGBFilterDesaturationGL::class.java.toString()

        @JvmStatic fun create(source: Filter?, color1: Int, color2: Int, tolerance: Float, dampening: Float): Filter {
            val filter = ColorReplaceGL()
            with (filter) {
                setArg("source", source)
                setArg("tolerance", tolerance)
                setArg("dampening", dampening)
                setArg("color1", color1)
                setArg("color2", color2)
            }
            return filter
        }
    }

    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun isIntensityBlendable() = true

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Tolerance", 21, getFloat("tolerance", args, 0f))
        program.add("u_Dampening", 21, getFloat("dampening", args, 0f))
        // When both color arguments are missing, both fall back to the same grey, so u_Color1 and
        // u_Color2 are equal.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xff888888.toInt())))
        program.add("u_Color2", 24, colorToFloat4(getInt("color2", args, 0xff888888.toInt())))
    }

    override fun getProgramFileName(): String = "color_replace"

    /**
     * The new instance starts empty and depends on copyChildren to fill it from this filter.
     */
    override fun copy(): Filter {
        val copy = ColorReplaceGL()
        copyChildren(copy)
        return copy
    }

    override fun getName() = "color_replace_gl"
}
