/*
 * Draws a border of dots around a source image, with per-side widths, a colour, a random seed and
 * a regularity argument. completeProgram turns these into uniforms and fixes the dot shape at (1,
 * 1) and the angle variability at 0. getExternalBorders and getExternalBordersPre report the
 * margins from final and from pre-evaluation values. Each side falls back to the shared thickness
 * argument, default 5. Both factories set a seed of 0 and a regularity of 80; they differ in
 * setting one thickness or four sides.
 */
package com.bravotec.paplib.filter.border

import android.graphics.RectF

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.PreValue
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class DotBorderGL : ImageGeomTransformGL() {

    override fun copy(): Filter {
        val copy = DotBorderGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String = "dots_border_gl"

    override fun getProgramFileName(): String {
        return "border_dots"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun isGeometricallyLinked(argScale: String, argPosition: String): Boolean {
        // Extends the parent's pairs: model_scale is also linked to offset_x and offset_y.
        return super.isGeometricallyLinked(argScale, argPosition) || "model_scale" == argScale && ("offset_x" == argPosition || "offset_y" == argPosition)
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Color", 24, colorToFloat4(getInt("color1", args, 0xff000000.toInt())))

        val thickness = getFloat("thickness", args, 5f)
        // Sides are scaled by 0.01 here, so a thickness of 5 gives 0.05.
        program.add("u_Left", 21, getFloat("left", args, thickness) * 0.01f)
        program.add("u_Right", 21, getFloat("right", args, thickness) * 0.01f)
        program.add("u_Top", 21, getFloat("top", args, thickness) * 0.01f)
        program.add("u_Bottom", 21, getFloat("bottom", args, thickness) * 0.01f)

        // If random_seed is absent, the seed falls back to the thickness value.
        program.add("u_Seed", 21, getFloat("random_seed", args, thickness))
        // Variability is 100 minus regularity: the default of 100 gives 0, and the factories' 80
        // gives 20. The subtraction starts from a Double, so the value passed is a Double.
        program.add("u_Variability", 21, 100.0 - getFloat("regularity", args, 100.0f))
        // Both shape components are 1 and the angle variability is 0, whatever the arguments are.
        val shape = floatArrayOf(1f, 1f)
        program.add("u_Shape", 22, shape)
        program.add("u_AngleVariability", 21, 0f)
    }

    override fun getExternalBorders(args: HashMap<String, Value>): RectF {
        val thickness = getFloat("thickness", args, 5f)
        // Margins use a 0.0025 factor, so a thickness of 5 gives 0.0125 per side.
        val l = getFloat("left", args, thickness) * 0.0025f
        val r = getFloat("right", args, thickness) * 0.0025f
        val t = getFloat("top", args, thickness) * 0.0025f
        val b = getFloat("bottom", args, thickness) * 0.0025f
        // RectF takes left, top, right, bottom, in that order.
        return RectF(l, t, r, b)
    }

    /**
     * Same computation as getExternalBorders, but read from PreValue arguments.
     */
    override fun getExternalBordersPre(args: HashMap<String, PreValue>): RectF {
        val thickness = getFloatPreValue("thickness", args, 5f)
        val l = getFloatPreValue("left", args, thickness) * 0.0025f
        val r = getFloatPreValue("right", args, thickness) * 0.0025f
        val t = getFloatPreValue("top", args, thickness) * 0.0025f
        val b = getFloatPreValue("bottom", args, thickness) * 0.0025f
        return RectF(l, t, r, b)
    }

    companion object {

        /**
         * Set once when the class loads and shared by all instances.
         */
        internal var uid = GLUtilities.generateUid()

        val TAG = DotBorderGL::class.java.toString()

        fun create(source: Filter, color: Int, thickness: Float): Filter {
            val r = DotBorderGL()
            r.setArg("source", source)
            r.setArg("color1", color)
            r.setArg("tex_x", 0f)
            r.setArg("tex_y", 0f)
            r.setArg("tex_scale", 1f)
            r.setArg("model_x", 0f)
            r.setArg("model_y", 0f)
            // model_scale starts at 50 here, not the 1 that DisplacedBorderGL uses.
            r.setArg("model_scale", 50f)
            r.setArg("thickness", thickness)
            r.setArg("random_seed", 0f)
            r.setArg("regularity", 80f)
            return r
        }

        /**
         * Sets no thickness; because all four sides are set, each side ignores the default of 5.
         */
        fun createUneven(source: Filter, color: Int, left: Float, right: Float, top: Float, bottom: Float): Filter {
            val r = DotBorderGL()
            r.setArg("source", source)
            r.setArg("color1", color)
            r.setArg("tex_x", 0f)
            r.setArg("tex_y", 0f)
            r.setArg("tex_scale", 1f)
            r.setArg("model_x", 0f)
            r.setArg("model_y", 0f)
            r.setArg("model_scale", 50f)
            r.setArg("left", left)
            r.setArg("right", right)
            r.setArg("top", top)
            r.setArg("bottom", bottom)
            r.setArg("random_seed", 0f)
            r.setArg("regularity", 80f)
            return r
        }
    }

}
