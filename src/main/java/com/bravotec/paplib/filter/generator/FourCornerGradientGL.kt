/*
 * Describes a four-color gradient generator that a GL program draws. create stores the four
 * colors, the angle as model_angle, a fixed scale of 1 and a posterize count of 256.
 * completeProgram sends the colors and that count as uniforms, and any missing color falls back to
 * black for odd numbers and white for even ones.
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

class FourCornerGradientGL : ImageGeomTransformGL() {

    companion object {
        val TAG = FourCornerGradientGL::class.java.toString()
        /**
         * Fixed when the companion initializes; getProgramUid returns it for any args.
         */
        internal var uid = GLUtilities.generateUid()

        fun create(color1: Int, color2: Int, color3: Int, color4: Int, angle: Float): Filter {
            val gl = FourCornerGradientGL()
            gl.setArg("color1", color1)
            gl.setArg("color2", color2)
            gl.setArg("color3", color3)
            gl.setArg("color4", color4)
            gl.setArg("model_x", 0f)
            gl.setArg("model_y", 0f)
            gl.setArg("model_scale", 1f)
            // The angle is the only geometry that create lets the caller set; the offset stays 0
            // and the scale stays 1.
            gl.setArg("model_angle", angle)
            gl.setArg("aspect_ratio", 1f)
            // Spelled posterize_cout, matching the key that completeProgram reads.
            gl.setArg("posterize_cout", 256f)
            return gl
        }
    }

    override fun getName(): String {
        return "four_corner_gradient_gl"
    }

    override fun getProgramFileName(): String {
        return "generator_four_corner_gradient"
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
        val color1 = getInt("color1", args, Color.BLACK)
        val color2 = getInt("color2", args, Color.WHITE)
        val color3 = getInt("color3", args, Color.BLACK)
        val color4 = getInt("color4", args, Color.WHITE)
        // A missing key falls back to 256, the same value create stores.
        val posterizeCount = getFloat("posterize_cout", args, 256f)
        // 24: four-float uniform, 21: single-float uniform
        program.add("u_Color1", 24, colorToFloat4(color1))
        program.add("u_Color2", 24, colorToFloat4(color2))
        program.add("u_Color3", 24, colorToFloat4(color3))
        program.add("u_Color4", 24, colorToFloat4(color4))
        program.add("u_PosterizeCount", 21, posterizeCount)
    }

    override fun copy(): Filter {
        // copy builds a fresh instance and leaves all transfer of state to copyChildren.
        val out = FourCornerGradientGL()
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
