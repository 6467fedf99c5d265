/*
 * Draws a crystal-style border around the image of a source filter, using the GL program named
 * "border_cristal". Side widths come from left, right, top and bottom, each falling back to a
 * shared thickness. The same widths are reported as border fractions in getExternalBorders and
 * getExternalBordersPre, and as shader uniforms in completeProgram, scaled by different factors.
 * The companion factories preset zero offsets, texture scale 1 and model scale 50. Every instance
 * shares one program uid.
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

class CristalBorderGL : ImageGeomTransformGL() {

    override fun getName(): String = "cristal_border_gl"

    /**
     * Creates a new instance and copies the arguments through copyChildren; no instance fields
     * exist besides those arguments.
     */
    override fun copy() : Filter {
        val result = CristalBorderGL()
        copyChildren(result)
        return result
    }

    /**
     * thickness defaults to 5 and each missing side takes it, then every side is multiplied by
     * 0.0025. For example, left 8 with thickness 4 gives left 0.02 and the other sides 0.01.
     */
    override fun getExternalBorders(args: HashMap<String, Value>) : RectF {
        val defThickness = getFloat("thickness", args, 5.0f)
        val left = getFloat("left", args, defThickness) * 0.0025f
        val right = getFloat("right", args, defThickness) * 0.0025f
        val top = getFloat("top", args, defThickness) * 0.0025f
        val bottom = getFloat("bottom", args, defThickness) * 0.0025f
        return RectF(left, top, right, bottom)
    }

    /**
     * Mirrors getExternalBorders for PreValue arguments; the defaults and factors must stay the
     * same or the two paths disagree.
     */
    override fun getExternalBordersPre(args: HashMap<String, PreValue>) : RectF {
        val defThickness = getFloatPreValue("thickness", args, 5.0f)
        val left = getFloatPreValue("left", args, defThickness) * 0.0025f
        val right = getFloatPreValue("right", args, defThickness) * 0.0025f
        val top = getFloatPreValue("top", args, defThickness) * 0.0025f
        val bottom = getFloatPreValue("bottom", args, defThickness) * 0.0025f
        return RectF(left, top, right, bottom)
    }

    override fun getProgramFileName(): String = "border_cristal"

    override fun isIntensityBlendable(): Boolean = true

    /**
     * On top of the base links, model_scale is reported as linked with offset_x and offset_y.
     */
    override fun isGeometricallyLinked(argScale: String, argPosition: String): Boolean {
        if (super.isGeometricallyLinked(argScale, argPosition))
            return true;
        if ("model_scale" == argScale &&
                ("offset_x" == argPosition || "offset_y" == argPosition))
            return true
        return false;
    }

    /**
     * The uid does not depend on args, so all instances resolve to one program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float,
                                 outHeight: Float,
                                 evalContext: EvalContext) {
        // Without color1 the shader receives opaque black, converted by colorToFloat4.
        program.add("u_Color", 24, colorToFloat4(getInt("color1", args, 0xff000000.toInt())))
        val defThickness = getFloat("thickness", args, 5.0f)
        // Uniforms scale sides by 0.01, four times the external-border factor; left 8 becomes 0.08
        // here and 0.02 in getExternalBorders.
        program.add("u_Left", 21, getFloat("left", args, defThickness)*0.01f)
        program.add("u_Right", 21, getFloat("right", args, defThickness)*0.01f)
        program.add("u_Top", 21, getFloat("top", args, defThickness)*0.01f)
        program.add("u_Bottom", 21, getFloat("bottom", args, defThickness)*0.01f)
        program.add("u_Seed", 21, getFloat("random_seed", args, defThickness))
    }

    companion object {
        val TAG = CristalBorderGL::class.java.toString()
        /**
         * Assigned once for the class when the companion is initialised and returned by
         * getProgramUid.
         */
        internal var uid = GLUtilities.generateUid()

        fun create(source: Filter, color: Int, thickness: Float): Filter {
            val templ = CristalBorderGL()
            templ.setArg("source", source)
            templ.setArg("color1", color)
            templ.setArg("tex_x", 0.0f)
            templ.setArg("tex_y", 0.0f)
            templ.setArg("tex_scale", 1.0f)
            templ.setArg("model_x", 0.0f)
            templ.setArg("model_y", 0.0f)
            templ.setArg("model_scale", 50.0f)
            // With only thickness set, every side falls back to it.
            templ.setArg("thickness", thickness)
            templ.setArg("random_seed", 0.0f)
            return templ
        }

        fun createUneven(source: Filter, color: Int, left: Float, right: Float, top: Float, bottom: Float): Filter {
            val templ = CristalBorderGL()
            templ.setArg("source", source)
            templ.setArg("color1", color)
            templ.setArg("tex_x", 0.0f)
            templ.setArg("tex_y", 0.0f)
            templ.setArg("tex_scale", 1.0f)
            templ.setArg("model_x", 0.0f)
            templ.setArg("model_y", 0.0f)
            templ.setArg("model_scale", 50.0f)
            // Sets each side explicitly and leaves thickness unset, so its default of 5 is never
            // used while all four sides are present.
            templ.setArg("left", left)
            templ.setArg("right", right)
            templ.setArg("top", top)
            templ.setArg("bottom", bottom)
            templ.setArg("random_seed", 0.0f)
            return templ
        }
    }

}
