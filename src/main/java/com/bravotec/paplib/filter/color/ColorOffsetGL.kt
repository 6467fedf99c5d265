/*
 * Sets up a per-pixel GL filter that places two colors over a source image, each with its own x, y
 * and scale. create stores every argument under the name that completeProgram later reads back,
 * and completeProgram uses a default for any that are missing. It uploads two float settings, two
 * colors converted by colorToFloat4 and two model matrices. The companion object holds one program
 * uid that all instances share.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class ColorOffsetGL : ImagePerPixelTransformGL() {
    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = ColorOffsetGL::class.java.toString()

        @JvmStatic fun create(source: Filter?, vignetting: Float, color1: Int, color2: Int, x1: Float, y1: Float, scale1: Float,       x2: Float, y2: Float, scale2: Float): Filter {
            val filter = ColorOffsetGL()
            with (filter) {
                setArg("source", source)
                // blur is not a create parameter and is fixed at zero here. When the argument is
                // absent altogether, completeProgram falls back to 100 instead.
                setArg("blur", 0.0)
                setArg("vignetting", vignetting)
                setArg("x1", x1)
                setArg("y1", y1)
                setArg("scale1", scale1)
                setArg("color1", color1)
                setArg("x2", x2)
                setArg("y2", y2)
                setArg("scale2", scale2)
                setArg("color2", color2)
            }
            return filter
        }
    }

    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun isIntensityBlendable() = true

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // The vignetting argument feeds u_Dampening. Defaults apply only when an argument is
        // missing: 100 for vignetting and blur, and mid grey 0xff888888 for both colors.
        program.add("u_Dampening", 21, getFloat("vignetting", args, 100f))
        program.add("u_Blur", 21, getFloat("blur", args, 100f))
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xff888888.toInt())))
        program.add("u_Color2", 24, colorToFloat4(getInt("color2", args, 0xff888888.toInt())))

        val x1 = getFloat("x1", args, 0f)
        val y1 = getFloat("y1", args, 0f)
        val scale1 = getFloat("scale1", args, 1f)
        // The program receives the inverse of the transform built from x1, y1 and scale1 with
        // angle 0, not the transform itself. The second color's matrix below is built the same
        // way.
        program.add("u_ModelTransform1", 33, ImageTransformGL.inverse(ImageTransformGL.getTransform(x1, y1, scale1, 0f)).array)
        val x2 = getFloat("x2", args, 0f)
        val y2 = getFloat("y2", args, 0f)
        val scale2 = getFloat("scale2", args, 1f)
        program.add("u_ModelTransform2", 33, ImageTransformGL.inverse(ImageTransformGL.getTransform(x2, y2, scale2, 0f)).array)
    }

    /**
     * The program file name and getName differ, so renaming one leaves the other unchanged.
     */
    override fun getProgramFileName(): String = "glitch_rgb_2color_offset"

    override fun copy(): Filter {
        val copy = ColorOffsetGL()
        copyChildren(copy)
        return copy
    }

    override fun getName() = "color_offset_gl"
}
