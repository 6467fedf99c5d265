/*
 * Describes a checkerboard generator that a GL program draws. create stores two colors, a mode of
 * 0 and the placement arguments (offset, scale, angle, aspect ratio), and completeProgram later
 * turns the colors and mode into uniforms for the program named by getProgramFileName. The filter
 * reports that it needs no source bitmap.
 */
package com.bravotec.paplib.filter.generator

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

class CheckerboardGL : ImageGeomTransformGL() {

    companion object {
        val TAG = CheckerboardGL::class.java.toString()
        /**
         * Generated once when the companion initializes and returned by getProgramUid whatever the
         * args, so every CheckerboardGL shares it.
         */
        internal var uid = GLUtilities.generateUid()

        fun create(color1: Int, color2: Int, scale: Float, angle: Float): Filter {
            val gl = CheckerboardGL()
            gl.setArg("color1", color1)
            gl.setArg("color2", color2)
            gl.setArg("mode", 0f)
            gl.setArg("model_x", 0f)
            gl.setArg("model_y", 0f)
            gl.setArg("model_scale", scale)
            gl.setArg("model_angle", angle)
            gl.setArg("aspect_ratio", 1f)
            return gl
        }
    }

    override fun getName(): String {
        return "checkerboard_gl"
    }

    override fun getProgramFileName(): String {
        return "generator_checkerboard"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
        outWidth: Float, outHeight: Float,
        evalContext: EvalContext
    ) {
        // Missing keys fall back to black and white; these defaults only matter when args lack
        // color1 or color2, because create always sets both.
        val color1 = getInt("color1", args, Color.BLACK)
        val color2 = getInt("color2", args, Color.WHITE)
        // 24: four-float uniform, 21: single-float uniform
        program.add("u_Color1", 24, colorToFloat4(color1))
        program.add("u_Color2", 24, colorToFloat4(color2))
        program.add("u_Mode", 21, getFloat("mode", args, 0f))
    }

    override fun copy(): Filter {
        // copy only builds a fresh instance here and leaves any transfer of state to copyChildren.
        val out = CheckerboardGL()
        copyChildren(out)
        return out
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }
}
