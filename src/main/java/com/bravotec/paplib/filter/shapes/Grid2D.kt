/*
 * Sets up a grid shape as a GL filter over a source filter. It loads the shader file "shape_grid",
 * although its name is "shape_grid2d". create stores the source, the model placement, thickness,
 * glow, color and count as args, and completeProgram reads them back as uniforms. One uid serves
 * every instance.
 */
package com.bravotec.paplib.filter.shapes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import kotlin.jvm.JvmStatic

/**
 * Does not override doInverseModelTransform, so whatever the base class returns applies here.
 */
class Grid2D : ImageGeomTransformGL() {

    override fun getName(): String = "shape_grid2d"

    override fun isIntensityBlendable(): Boolean = true

    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                        outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        program.add("u_Thickness", 21, Filter.getFloat("thickness", args, 0.0f))
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, -1)))
        program.add("u_Count", 21, Filter.getInt("count", args, 1))
        // u_Blur is filled from the "glow" arg, read as an int with default 1. Count also defaults
        // to 1, and color1 defaults to -1, which is opaque white.
        program.add("u_Blur", 21, Filter.getInt("glow", args, 1))
    }

    override fun getProgramFileName(): String {
        return "shape_grid"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun copy(): Filter {
        val result = Grid2D()
        copyChildren(result)
        return result
    }


    companion object {
        val TAG = Grid2D::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, thickness: Float, glow: Float, scale: Float,
                   color: Int, count: Float): Filter {

            val result =  Grid2D()

            result.setArg("source", source)
            result.setArg("thickness", thickness)
            result.setArg("glow", glow)
            result.setArg("model_x", 0.0f)
            result.setArg("model_y", 0.0f)
            result.setArg("model_scale", scale)
            result.setArg("model_angle", 0.0f)

            result.setArg("color1", color)
            result.setArg("count", count)

            // Returns without calling initLocusFields, which the other factories in this package
            // call last.
            return result
        }
    }

}
