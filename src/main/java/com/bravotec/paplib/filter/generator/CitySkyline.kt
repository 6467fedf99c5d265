/*
 * Describes a city-skyline generator that a GL program draws with four colors. create fixes the
 * colors and a view transform (scale 0.5, angle PI) next to the model placement. completeProgram
 * scales height and blur, passes the other arguments on as uniforms, and derives the light and
 * column amounts from random_seed alone.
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

import kotlin.math.PI
import kotlin.math.max
import kotlin.math.pow

class CitySkyline : ImageGeomTransformGL() {

    companion object {
        val TAG = CitySkyline::class.java.toString()
        /**
         * Shared by every instance, since getProgramUid returns it for any args.
         */
        internal var uid = GLUtilities.generateUid()

        fun create(count: Int, scale: Float): Filter {
            val skyline = CitySkyline()
            skyline.setArg("color1", Color.argb(255,255,128,50))
            skyline.setArg("color2", Color.argb(255,10,25,32))
            skyline.setArg("color3", Color.argb(255,10,25,32))
            skyline.setArg("color4", Color.argb(255,128,170,220))
            skyline.setArg("view_x", 0f)
            skyline.setArg("view_y", 0f)
            skyline.setArg("view_scale", 0.5f)
            skyline.setArg("view_angle", PI.toFloat())
            skyline.setArg("model_x", 0f)
            skyline.setArg("model_y", 1f)
            skyline.setArg("model_scale", scale)
            skyline.setArg("model_angle", 0f)
            skyline.setArg("aspect_ratio", 1f)
            skyline.setArg("height", 50f)
            skyline.setArg("random_seed", 0f)
            skyline.setArg("blur", 0f)
            skyline.setArg("reflectivity", 30f)
            skyline.setArg("count", count)
            return skyline
        }
    }

    override fun getName(): String {
        return "generator_city_skyline"
    }

    override fun getProgramFileName(): String {
        return "generator_city_skyline"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        val color1 = getInt("color1", args, Color.BLACK)
        val color2 = getInt("color2", args, Color.WHITE)
        val color3 = getInt("color3", args, Color.BLACK)
        val color4 = getInt("color4", args, Color.WHITE)
        // 24: four-float uniform, 21: single-float uniform
        program.add("u_Color1", 24, colorToFloat4(color1))
        program.add("u_Color2", 24, colorToFloat4(color2))
        program.add("u_Color3", 24, colorToFloat4(color3))
        program.add("u_Color4", 24, colorToFloat4(color4))
        // Height is given in percent, so the default of 50 becomes 0.5.
        program.add("u_Height", 21, getFloat("height", args, 50f) * 0.01)
        program.add("u_Count", 21, getInt("count", args, 4))
        val seed = getFloat("random_seed", args, 0f)
        program.add("u_Seed", 21, seed)
        program.add("u_Reflectivity", 21, getFloat("reflectivity", args, 0f))
        // Blur is raised to at least 0.01 before scaling, so a blur of 0 gives 0.00002 rather than
        // zero, and a blur of 10 gives 0.02.
        program.add("u_Blur", 21, 0.002f * max(0.01f, getFloat("blur", args, 0f)))
        // Light and column amounts are derived from the seed
        val x = Math.sin((seed - 12.0) * 0.3) * 0.6 + 0.4
        program.add("u_Lights", 21, max(0f, x.toFloat()).pow(2))
        // y spans -0.6 to 1.0 before clamping. Seed 12 gives 0.2 and a u_Columns of 0.04; seed 0
        // gives about -0.48, which clamps to a u_Columns of 0.
        val y = Math.sin((seed - 12.0) * 0.7) * 0.8 + 0.2
        program.add("u_Columns", 21, max(0f, y.toFloat()).pow(2))
    }

    override fun copy(): Filter {
        val out = CitySkyline()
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
