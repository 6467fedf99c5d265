/*
 * Renders a generated rosace pattern on the GPU. create stores default arguments, including a
 * source filter and a view transform, and completeProgram converts them into uniforms for the
 * generator_rosaces2 program, which is rendered in 256-pixel tiles. The circle limit is a fixed
 * constant rather than an argument, and every instance shares one uid.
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

import kotlin.jvm.JvmStatic

class Rosaces2GL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        // Radius is a percentage turned into a fraction with a floor of 0.01: the default 65 gives
        // 0.65, while 0 or any negative radius gives 0.01.
        program.add("u_Radius", 21, Math.max(0.01f, getFloat("radius", args, DEFAULT_RADIUS) * 0.01f))
        // Thickness has no floor, so the default 0 reaches the shader as 0 and negative values
        // pass through unchanged.
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        program.add("u_Mode", 10, getInt("mode", args, DEFAULT_MODE));
        program.add("u_Color1", 24, getInt("color1", args, DEFAULT_COLOR1).colorToFloat4())
        program.add("u_Color2", 24, getInt("color2", args, DEFAULT_COLOR2).colorToFloat4())
        // color3 defaults to the same value as color2, so the border matches color2 unless it is
        // set separately.
        program.add("u_Color3", 24, getInt("color3", args, DEFAULT_COLOR_BORDER).colorToFloat4())
        program.add("u_Seed", 21, getFloat("random_seed", args, DEFAULT_SEED));
        // Always 128, whatever the arguments.
        program.add("u_MaxCircles", 10, MAX_CIRCLES);
    }

    override fun copy(): Filter {
        val dest = Rosaces2GL()
        copyChildren(dest)
        return dest
    }

    override fun getName() = "generator_rosaces2"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun getProgramFileName(): String = "generator_rosaces2"

    override fun getTileSize(): Int = 256

    override fun isIntensityBlendable() = true

    companion object {

        const val DEFAULT_RADIUS = 65f // percent
        const val DEFAULT_THICKNESS = 0f // percent
        const val DEFAULT_MODE = 0
        val DEFAULT_COLOR1 = Color.WHITE
        val DEFAULT_COLOR2 = Color.BLACK
        val DEFAULT_COLOR_BORDER = DEFAULT_COLOR2
        val SCHEMA5_COLOR2 = Color.argb(0, 0, 0, 0)
        const val DEFAULT_SEED = 0f

        @JvmStatic
        fun create(source: Filter?): Filter {
            val result = Rosaces2GL()
            result.setArg("source", source)
            result.setArg("radius", DEFAULT_RADIUS)
            result.setArg("thickness", DEFAULT_THICKNESS)
            result.setArg("mode", DEFAULT_MODE)
            result.setArg("color1", DEFAULT_COLOR1)
            result.setArg("color2", DEFAULT_COLOR2)
            result.setArg("color3", DEFAULT_COLOR_BORDER)
            result.setArg("random_seed", DEFAULT_SEED)
            // Transform keys here are view_*, unlike the model_* keys that ChartPaperGL.create
            // sets.
            result.setArg("view_x", 0f)
            result.setArg("view_y", 0f)
            result.setArg("view_angle", 0f)
            result.setArg("view_scale", 1f)
            return result
        }

        val TAG = Rosaces2GL::class.java.toString()

        const val MAX_CIRCLES = 128

        internal var uid = GLUtilities.generateUid()
    }
}
