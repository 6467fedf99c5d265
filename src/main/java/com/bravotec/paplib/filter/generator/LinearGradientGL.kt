/*
 * Draws a two-color linear gradient with a GL program and needs no source bitmap. The create
 * overloads write the colors, the model transform and a posterize count as args. completeProgram
 * reads back the colors and posterize count and adds them as uniforms. Direction and scale are
 * passed only through the model_* args and are never read here. All instances share one program
 * uid from the companion.
 */
package com.bravotec.paplib.filter.generator

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

/**
 * Linear gradient
 */
class LinearGradientGL : ImageGeomTransformGL() {

    override fun getName(): String = "linear_gradient_gl"

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName(): String = "generator_linear_gradient"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return LinearGradientGL.uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // With no color args, color1 defaults to black and color2 to white. Each !! throws if
        // getInt returns null.
        val c1 = Filter.getInt("color1", args, Color.BLACK)!!
        val c2 = Filter.getInt("color2", args, Color.WHITE)!!
        // "posterize_cout" defaults to 256, the same value create writes, so an unset arg and a
        // create-built instance give the same uniform.
        val posterizeCount =
            Filter.getFloat("posterize_cout", args, 256f)!!
        program.add("u_Color1", 24, colorToFloat4(c1))
        program.add("u_Color2", 24, colorToFloat4(c2))
        program.add("u_PosterizeCount", 21, posterizeCount)
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun copy(): Filter {
        val ret = LinearGradientGL()
        copyChildren(ret)
        return ret
    }

    companion object {

        val TAG = LinearGradientGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        /**
         * @param color1 start color
         * @param color2 end color
         * @param angle gradient angle
         * @param scale model scale
         * @return a new filter
         */
        @JvmStatic
        fun create(color1: Int, color2: Int, angle: Float, scale: Float): Filter {
            // In this overload the caller picks the scale. The three-argument overload below fixes
            // it at 1 and otherwise writes the same args.
            val imp = LinearGradientGL()
            imp.setArg("color1", color1)
            imp.setArg("color2", color2)
            // Every instance built by create gets origin 0,0 and aspect ratio 1, and neither can
            // be changed through these parameters.
            imp.setArg("model_x", 0f)
            imp.setArg("model_y", 0f)
            imp.setArg("model_scale", scale)
            imp.setArg("model_angle", angle)
            imp.setArg("aspect_ratio", 1f)
            imp.setArg("posterize_cout", 256f)
            return imp
        }

        /**
         * @param color1 start color
         * @param color2 end color
         * @param angle gradient angle
         * @return a new filter
         */
        @JvmStatic
        fun create(color1: Int, color2: Int, angle: Float): Filter {
            val imp = LinearGradientGL()
            imp.setArg("color1", color1)
            imp.setArg("color2", color2)
            imp.setArg("model_x", 0f)
            imp.setArg("model_y", 0f)
            // A scale of 1 here makes this call equal to the four-argument create with scale 1.
            imp.setArg("model_scale", 1f)
            imp.setArg("model_angle", angle)
            imp.setArg("aspect_ratio", 1f)
            imp.setArg("posterize_cout", 256f)
            return imp
        }
    }

}
