/*
 * Draws a solid colored border outside the source image through the shader program
 * border_colored_external, cached under one uid. The factories fill the argument map, and
 * completeProgram reads the same keys back at render time to upload a color and four side sizes.
 * getExternalBorders and getExternalBordersPre report those sides from evaluated or PreValue
 * arguments. Both the shader and the reported extents scale each side by the same 0.0025 factor.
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

class ExternalColoredBorderGL : ImageGeomTransformGL() {

    companion object {
        val TAG = ExternalColoredBorderGL::class.java.toString()
        /**
         * Generated once when the companion is initialised, so every instance of this class
         * reports the same program id whatever its arguments.
         */
        internal var uid = GLUtilities.generateUid()
        /**
         * Sets one thickness and no per-side keys, so every side later falls back to it; the
         * texture offset 0,0 and scale 1 are written explicitly.
         */
        fun create(source : Filter, color: Int, thickness: Float) : Filter {
            return ExternalColoredBorderGL().apply {
                setArg("source", source)
                setArg("color1", color)
                setArg("tex_x", 0f)
                setArg("tex_y", 0f)
                setArg("tex_scale", 1f)
                setArg("thickness", thickness)
            }
        }
        /**
         * Writes left, right, top and bottom but no thickness, so a side key that is later missing
         * falls back to the default of 5.
         */
        fun createUneven(source : Filter, color: Int, left: Float, right: Float, top: Float, bottom: Float) : Filter {
            return ExternalColoredBorderGL().apply {
                setArg("source", source)
                setArg("color1", color)
                setArg("tex_x", 0f)
                setArg("tex_y", 0f)
                setArg("tex_scale", 1f)
                setArg("left", left)
                setArg("right", right)
                setArg("top", top)
                setArg("bottom", bottom)
            }
        }
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Color falls back to opaque black when color1 is absent, and is turned into four floats
        // before it is added to the program.
        program.add("u_Color", 24, colorToFloat4(Filter.getInt("color1", args, Color.BLACK)))

        // The default of 5 applies only when thickness is absent; it is then the fallback for each
        // side below, e.g. thickness 5 and no left gives u_Left = 5 * 0.0025 = 0.0125.
        val thickness = Filter.getFloat("thickness", args, 5f)

        // per-side sizes default to the overall thickness
        program.add("u_Left", 21, Filter.getFloat("left", args, thickness) * 0.0025f)
        program.add("u_Right", 21, Filter.getFloat("right", args, thickness) * 0.0025f)
        program.add("u_Top", 21, Filter.getFloat("top", args, thickness) * 0.0025f)
        program.add("u_Bottom", 21, Filter.getFloat("bottom", args, thickness) * 0.0025f)
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "border_colored_external"
    }

    override fun getName(): String {
        return "external_colored_border_gl"
    }

    /**
     * The class holds no instance fields, so a copy is a fresh instance passed through
     * copyChildren.
     */
    override fun copy(): Filter {
        val that = ExternalColoredBorderGL()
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
     * RectF takes left, top, right, bottom, not the left, right, top, bottom order of the factory;
     * values equal what completeProgram uploads, e.g. createUneven with left 8 gives 0.02.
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
     * Mirrors getExternalBorders key by key over PreValue arguments; keep both factors and
     * defaults in step.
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
