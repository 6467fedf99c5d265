/*
 * Configures a GPU shader filter that draws a grid-line mask over a source filter. create stores
 * the source, the model placement and the line arguments, using one count for both grid
 * directions. When the program is built, completeProgram converts those arguments into int, float
 * and color uniforms. Every instance reports the same companion uid as its program identity.
 */
package com.bravotec.paplib.filter.shapes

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
 * Grid lines mask
 */
class GridGL(): ImageGeomTransformGL() {
    override fun getName(): String {
        return "shape_grid_lines"
    }

    override fun doInverseModelTransform() = true
    override fun isIntensityBlendable() = true

    override fun getProgramFileName(): String = "shape_grid_lines"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return GridGL.uid
    }

    /**
     * Counts go to the shader as plain ints with no clamping. Thickness, glow and length are
     * percentages turned into fractions, so length 100 becomes 1.0 and thickness 14 becomes 0.14.
     */
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // uniform types: 10 = int, 21 = float, 24 = float4
        program.add("u_CountX", 10, getInt("count", args, DEFAULT_COUNT))
        program.add("u_CountY", 10, getInt("count2", args, DEFAULT_COUNT))
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        program.add("u_Glow", 21, getFloat("glow", args, DEFAULT_GLOW) * .01f)
        program.add("u_Length", 21, getFloat("length", args, DEFAULT_LENGTH) * .01f)
        // The slider is exponential, 1.03^v: 0 gives 1, 10 about 1.344 and -10 about 0.744, so the
        // ratio never reaches zero or goes negative.
        program.add("u_SubAspectRatio", 21, Math.pow(1.03, getFloat("sub_aspect_ratio", args, 0f).toDouble()).toFloat())

        // These fallback colors are literals; create always sets color1 from its parameter and
        // color5 to 0.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, -0xff0001)))
        program.add("u_Color5", 24, colorToFloat4(getInt("color5", args, 0)))
    }

    override fun copy(): Filter {
        val filter = GridGL()
        copyChildren(filter)
        return filter
    }

    companion object {

        @JvmField val DEFAULT_THICKNESS = 14f
        @JvmField val DEFAULT_GLOW = 3.3f
        @JvmField val DEFAULT_LENGTH = 100f
        @JvmField val DEFAULT_SCALE = 0.3333f
        @JvmField val DEFAULT_COUNT = 24

        val TAG = GridGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        /**
         * count feeds both count and count2, so a new grid has equal counts in both directions
         * until count2 is set separately.
         */
        @JvmStatic
        fun create(source: Filter, count: Int, color1: Int): Filter {
            val gl = GridGL()
            gl.setArg("source", source)
            gl.setArg("model_x", 0f)
            gl.setArg("model_y", 0f)
            gl.setArg("model_angle", 0f)
            gl.setArg("model_scale", DEFAULT_SCALE)
            gl.setArg("count", count)
            gl.setArg("count2", count)
            gl.setArg("thickness", DEFAULT_THICKNESS)
            gl.setArg("glow", DEFAULT_GLOW)
            gl.setArg("length", DEFAULT_LENGTH)
            gl.setArg("sub_aspect_ratio", 0f)
            gl.setArg("color1", color1)
            gl.setArg("color5", 0)
            gl.initLocusFields()
            return gl
        }
    }

}
