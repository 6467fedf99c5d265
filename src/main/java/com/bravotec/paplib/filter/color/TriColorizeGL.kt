/*
 * Sets up a GPU per-pixel filter that tints an image from three colors, each with its own position
 * and scale. create stores every parameter as a named arg on a new instance. completeProgram later
 * reads those args back, using a default for any that are missing, and uploads them as shader
 * uniforms. Each color is converted by colorToFloat4, and each placement becomes an inverted
 * transform matrix. All instances report the same program uid and the file name
 * color_tri_colorize, so only their uniforms differ.
 */
package com.bravotec.paplib.filter.color

import android.graphics.Color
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

class TriColorizeGL: ImagePerPixelTransformGL() {

    companion object {
        val TAG: String = RGBFilterDesaturationGL::class.java.toString()
        /**
         * Generated once, when the companion object is initialised, and returned by getProgramUid
         * for every instance whatever its args.
         */
        internal var uid = GLUtilities.generateUid()

        /**
         * The keys written here must match the keys completeProgram reads, such as color1 or
         * scale3. A mismatched key falls back to the default without an error. source may be null
         * and is stored as given.
         */
        @JvmStatic
        fun create(source: Filter?,
                   color1: Int, color2: Int, color3: Int, intensity: Float, saturation: Float,
                   x1: Float, y1: Float, scale1: Float,
                   x2: Float, y2: Float, scale2: Float,
                   x3: Float, y3: Float, scale3: Float) : Filter {
            val inst = TriColorizeGL()

            inst.setArg("source", source)
            inst.setArg("intensity", intensity)
            inst.setArg("saturation", saturation)

            inst.setArg("color1", color1)
            inst.setArg("color2", color2)
            inst.setArg("color3", color3)

            inst.setArg("x1", x1)
            inst.setArg("y1", y1)
            inst.setArg("scale1", scale1)

            inst.setArg("x2", x2)
            inst.setArg("y2", y2)
            inst.setArg("scale2", scale2)

            inst.setArg("x3", x3)
            inst.setArg("y3", y3)
            inst.setArg("scale3", scale3)

            return inst
        }
    }


    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {

        // second argument is the uniform type code
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 100f))
        // Defaults apply only to missing args: intensity 100, saturation 50, each color
        // Color.GRAY, each position 0 and each scale 1.
        program.add("u_Saturation", 21, Filter.getFloat("saturation", args, 50f))

        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, Color.GRAY)))
        program.add("u_Color2", 24, colorToFloat4(Filter.getInt("color2", args, Color.GRAY)))
        program.add("u_Color3", 24, colorToFloat4(Filter.getInt("color3", args, Color.GRAY)))

        run {
            val x = Filter.getFloat("x1", args, 0f)
            val y = Filter.getFloat("y1", args, 0f)
            val scale = Filter.getFloat("scale1", args, 1f)
            // The placement is built from x, y and scale with angle 0, then inverted before
            // upload. The three blocks differ only in their key suffix and uniform name.
            program.add("u_ModelTransform1", 33, ImageTransformGL.inverse(ImageTransformGL.getTransform(x, y, scale, 0f)).array)
        }
        run {
            val x = Filter.getFloat("x2", args, 0f)
            val y = Filter.getFloat("y2", args, 0f)
            val scale = Filter.getFloat("scale2", args, 1f)
            program.add("u_ModelTransform2", 33, ImageTransformGL.inverse(ImageTransformGL.getTransform(x, y, scale, 0f)).array)
        }
        run {
            val x = Filter.getFloat("x3", args, 0f)
            val y = Filter.getFloat("y3", args, 0f)
            val scale = Filter.getFloat("scale3", args, 1f)
            program.add("u_ModelTransform3", 33, ImageTransformGL.inverse(ImageTransformGL.getTransform(x, y, scale, 0f)).array)
        }
    }

    override fun copy(): Filter {
        val inst = TriColorizeGL()
        // The new instance sets no args itself; copyChildren carries the state over from this one.
        copyChildren(inst)
        return inst
    }

    override fun getName(): String {
        return "color_tri_colorize_gl"
    }

    override fun isIntensityBlendable(): Boolean { return true }
    override fun getProgramUid(args: HashMap<String, Value>): Long { return TriColorizeGL.uid }
    override fun getProgramFileName(): String { return "color_tri_colorize" }
}
