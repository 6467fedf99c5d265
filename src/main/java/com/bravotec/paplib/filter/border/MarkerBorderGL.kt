/*
 * Draws a colored border outside the source image through the shader program border_marker, cached
 * under one uid. The factories set model position, model scale 30, angle 0.5, seed 0 and
 * regularity 50 next to the color and sizes. completeProgram reads these at render time and
 * uploads color, four side sizes, seed, variability, and fixed shape and angle values. Side sizes
 * reach the shader scaled by 0.01, while getExternalBorders and getExternalBordersPre scale the
 * same sides by 0.0025, so changing one factor does not carry over to the other.
 */
package com.bravotec.paplib.filter.border

import android.graphics.Color
import android.graphics.RectF
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.PreValue
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class MarkerBorderGL : ImageGeomTransformGL() {

    companion object {
        val TAG : String = MarkerBorderGL::class.java.toString()
        /**
         * Generated once per class, so all instances share one program id and getProgramUid
         * ignores its arguments.
         */
        internal var uid : Long = GLUtilities.generateUid()
        /**
         * Sets only thickness, so each side falls back to it; regularity 50 turns into a
         * variability of 50 in completeProgram.
         */
        fun create(source : Filter, color: Int, thickness: Float) : Filter {
            return MarkerBorderGL().apply {
                setArg("source", source)
                setArg("color1", color)
                setArg("tex_x", 0f)
                setArg("tex_y", 0f)
                setArg("tex_scale", 1f)
                setArg("model_x", 0f)
                setArg("model_y", 0f)
                setArg("model_scale", 30f)
                setArg("model_angle", 0.5f)
                setArg("thickness", thickness)
                setArg("random_seed", 0f)
                setArg("regularity", 50f)
            }
        }
        /**
         * Same defaults as create, but with per-side sizes in place of thickness, so thickness
         * falls back to 5 wherever a side key is missing.
         */
        fun createUneven(source : Filter, color: Int, left: Float, right: Float, top: Float, bottom: Float) : Filter {
            return MarkerBorderGL().apply {
                setArg("source", source)
                setArg("color1", color)
                setArg("tex_x", 0f)
                setArg("tex_y", 0f)
                setArg("tex_scale", 1f)
                setArg("model_x", 0f)
                setArg("model_y", 0f)
                setArg("model_scale", 30f)
                setArg("model_angle", 0.5f)
                setArg("left", left)
                setArg("right", right)
                setArg("top", top)
                setArg("bottom", bottom)
                setArg("random_seed", 0f)
                setArg("regularity", 50f)
            }
        }
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Color", 24, colorToFloat4(Filter.getInt("color1", args, Color.BLACK)))

        // Thickness is the fallback for each side and for u_Seed; with thickness 5 and no left,
        // u_Left is 5 * 0.01 = 0.05.
        val thickness = Filter.getFloat("thickness", args, 5f)

        // per-side sizes default to the overall thickness
        program.add("u_Left", 21, Filter.getFloat("left", args, thickness) * 0.01f)
        program.add("u_Right", 21, Filter.getFloat("right", args, thickness) * 0.01f)
        program.add("u_Top", 21, Filter.getFloat("top", args, thickness) * 0.01f)
        program.add("u_Bottom", 21, Filter.getFloat("bottom", args, thickness) * 0.01f)

        // When random_seed is absent, the seed takes the thickness value; both factories set it to
        // 0.
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, thickness))

        // Variability is 100 minus regularity, computed as a Double because 100.0 is a Double
        // literal; regularity 50 gives 50, and an absent regularity defaults to 100, giving 0.
        val variability = 100.0 - Filter.getFloat("regularity", args, 100f)
        program.add("u_Variability", 21, variability)
        // Shape and angle variability are constants, not read from the arguments, so no argument
        // can change them.
        program.add("u_Shape", 22, floatArrayOf(1f, 0.01f))
        val angleVariability = 0.2f
        program.add("u_AngleVariability", 21, angleVariability)
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "border_marker"
    }

    override fun getName(): String {
        return "marker_border_gl"
    }

    /**
     * The class has no instance fields, so a copy is a fresh instance passed through copyChildren.
     */
    override fun copy(): Filter {
        val that = MarkerBorderGL()
        copyChildren(that)
        return that
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Adds one rule to the base class: model_scale counts as linked to offset_x and to offset_y.
     */
    override fun isGeometricallyLinked(argScale: String, argPosition: String): Boolean {
        return super.isGeometricallyLinked(argScale, argPosition) || (argScale == "model_scale" && (argPosition == "offset_x" || argPosition == "offset_y"))
    }


    /**
     * Reported extents use 0.0025, e.g. thickness 5 gives 0.0125 per side, while completeProgram
     * sends 0.05 to the shader for the same side.
     */
    @Throws(EvalException::class)
    override fun getExternalBorders(args: HashMap<String, Value>): RectF {
        val t = 0.0025f
        val thickness = Filter.getFloat("thickness", args, 5f)
        return RectF(Filter.getFloat("left", args, thickness) * t,
                Filter.getFloat("top", args, thickness) * t,
                Filter.getFloat("right", args, thickness) * t,
                Filter.getFloat("bottom", args, thickness) * t)
    }

    /**
     * Mirrors getExternalBorders key by key over PreValue arguments; keep both in step.
     */
    override fun getExternalBordersPre(args: HashMap<String, PreValue>): RectF {
        val t = 0.0025f
        val thickness = Filter.getFloatPreValue("thickness", args, 5f)
        return RectF(Filter.getFloatPreValue("left", args, thickness) * t,
                Filter.getFloatPreValue("top", args, thickness) * t,
                Filter.getFloatPreValue("right", args, thickness) * t,
                Filter.getFloatPreValue("bottom", args, thickness) * t)
    }

}
