/*
 * Feeds a per-pixel GL program with a palette image, its colour count, a mode and an intensity.
 * completeProgram evaluates the palette argument to a bitmap and adds it as a texture. It derives
 * the colour count from that bitmap's size and converts the percent intensity to a factor. create
 * sets mode 0 and 100 percent intensity, then calls initLocusFields.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class GradientMapGL : ImagePerPixelTransformGL() {


    override fun getName(): String = "color_gradient_map"

    override fun getProgramFileName(): String = "color_gradient_map"

    override fun copy(): Filter {
        val filter = GradientMapGL()
        copyChildren(filter)
        return filter
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        // No default is given, unlike the other arguments, so a palette is expected on every
        // render.
        val bitmap = Filter.getBitmap("palette", args)
        program.add("u_Palette",
                100, 1, bitmap)
        // Every pixel of the palette counts, whatever its shape: a 256x1 strip and a 16x16 image
        // both give 256.
        program.add("u_ColorCount",
                10, bitmap.width * bitmap.height)

        program.add("u_Mode",
                10, Filter.getInt("mode", args, 0))

        // intensity is given in percent
        val intensity = Filter.getFloat("intensity", args, DEFAULT_INTENSITY) * .01f
        // The default 100 becomes 1.0 and 50 becomes 0.5; the value is not clamped, so 150 passes
        // 1.5.
        program.add("u_Intensity",
                21, intensity
        )
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }


    companion object {
        val TAG: String = GradientMapGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        /**
         * Kept in percent and shared by create and the completeProgram fallback, so both start
         * from the same value.
         */
        const val DEFAULT_INTENSITY = 100f

        @JvmStatic
        fun create(source: Filter?, palette: Filter): Filter {
            val gl = GradientMapGL()
            gl.setArg("source", source)
            gl.setArg("palette", palette)
            gl.setArg("mode", 0)
            gl.setArg("intensity", DEFAULT_INTENSITY)
            gl.initLocusFields()
            return gl
        }
    }

}
