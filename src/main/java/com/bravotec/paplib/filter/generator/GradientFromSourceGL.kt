/*
 * Produces a gradient through a GL program, with a Filter stored under the "source" arg.
 * completeProgram does not read that arg itself; it adds only the color, posterize count, color
 * variability, hue and distortion uniforms. create sets both the model and view transforms from
 * the same scale and angle and seeds the remaining args. requiresSourceBitmap returns false, and
 * all instances share one program uid.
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
 * Gradient generator that takes a source filter as its "source" argument.
 */
class GradientFromSourceGL : ImageGeomTransformGL() {

    override fun getName(): String = "generator_gradient_from_source"

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName(): String = "generator_gradient_from_source"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return GradientFromSourceGL.uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        val color1 = Filter.getInt("color1", args, Color.GRAY)!!
        // The key is "posterize_cout" both here and in create. Both spellings must stay identical,
        // or the read falls back to the default of 256.
        val posterizeCount =
            Filter.getFloat("posterize_cout", args, 256f)!!

        // create never sets color1, so instances built there render with the gray default.
        program.add("u_Color1", 24, colorToFloat4(color1))

        program.add("u_PosterizeCount", 21, posterizeCount)
        program.add(
            "u_ColorVariability",
            21,
            getFloat("color_variability", args, 0f)!!
        )
        program.add("u_Hue", 21, getFloat("hue", args, 0f)!!)
        program.add(
            "u_Distortion",
            21,
            getFloat("distortion", args, 0f)!!
        )
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun copy(): Filter {
        val ret = GradientFromSourceGL()
        copyChildren(ret)
        return ret
    }

    companion object {

        val TAG = GradientFromSourceGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, angle: Float, scale: Float): Filter {
            val imp = GradientFromSourceGL()
            imp.setArg("source", source)
            // create sets color variability to 100, not the 0 that completeProgram uses when the
            // arg is missing.
            imp.setArg("color_variability", 100f)
            imp.setArg("distortion", 0f)
            imp.setArg("model_x", 0f)
            imp.setArg("model_y", 0f)
            imp.setArg("model_scale", scale)
            imp.setArg("model_angle", angle)
            // The view args mirror the model args: both use the caller's scale and angle, with the
            // origin at 0,0.
            imp.setArg("view_x", 0f)
            imp.setArg("view_y", 0f)
            imp.setArg("view_scale", scale)
            imp.setArg("view_angle", angle)
            imp.setArg("aspect_ratio", 1f)
            imp.setArg("posterize_cout", 256f)
            imp.setArg("hue", 0f)
            return imp
        }
    }

}
