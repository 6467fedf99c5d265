/*
 * Supplies the fractal_axial_sym shader program with its filter-specific uniforms, on top of
 * whatever transform setup ImageGeomTransformGL performs. completeProgram reads perspective,
 * thickness, colour and count from the argument map, falling back to defaults when they are
 * absent. The companion's create fills that map with neutral view, model and texture transforms
 * plus the two given angles. Every instance reports the same class-wide uid as its program id.
 */
package com.bravotec.paplib.filter.fractal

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

class IteratedAxialSymmetryGL : ImageGeomTransformGL() {

    // uniform type codes: 21 = float, 24 = vec4, 10 = int
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // The perspective argument is an angle in radians turned into its cotangent: 0 gives tan
        // of nearly π/2, a very large finite value, while π/4 gives 1.
        val perspective = Math.tan(Math.PI / 2 - Filter.getFloat("perspective", args, 0f)).toFloat()
        val thickness = Filter.getFloat("thickness", args, 0.00f)
        // Stored under "color1" as a packed Android colour int, defaulting to opaque black, and
        // sent to the shader as a four-float vector.
        val color0 = Filter.getInt("color1", args, Color.BLACK)
        program.add("u_Perspective", 21, perspective)
        program.add("u_Thickness", 21, thickness)
        program.add("u_Color1", 24, colorToFloat4(color0))
        program.add("u_Count", 10, Filter.getInt("count", args, 1))
    }

    override fun copy(): Filter {
        val copy = IteratedAxialSymmetryGL()
        this.copyChildren(copy)
        return copy
    }

    override fun getName(): String = "fractal_axial_sym"

    override fun getProgramFileName(): String = "fractal_axial_sym"

    /**
     * Ignores args, so every configuration of this filter reports one program id.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = IteratedAxialSymmetryGL::class.java.toString()

        /**
         * axisAngle becomes model_angle and viewAngle becomes view_angle, while every other
         * transform is left at zero offset, zero rotation and unit scale.
         */
        fun create(source: Filter, axisAngle: Float, viewAngle: Float): Filter {
            val filter = IteratedAxialSymmetryGL()
            filter.setArg("source", source)
            filter.setArg("perspective", 0f)    // angle
            filter.setArg("count", 1)
            filter.setArg("view_x", 0f)
            filter.setArg("view_y", 0f)
            filter.setArg("view_angle", viewAngle)
            filter.setArg("view_scale", 1f)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_angle", axisAngle)
            filter.setArg("model_scale", 1f)
            filter.setArg("tex_x", 0f)
            filter.setArg("tex_y", 0f)
            filter.setArg("tex_angle", 0f)
            filter.setArg("tex_scale", 1f)
            filter.setArg("aspect_ratio", 1f)
            filter.setArg("thickness", 0f)
            filter.setArg("color1", Color.BLACK)
            return filter
        }
    }
}
