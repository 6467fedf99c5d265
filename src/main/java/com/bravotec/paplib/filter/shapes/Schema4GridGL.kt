/*
 * Draws a figure of three line segments plus a grid over a source filter through the GL program
 * "shape_schema4_grid". create stores the source, each segment's position and scale, the thickness
 * and two colors, then calls initLocusFields. completeProgram uses addSegment to turn each
 * segment's stored x, y and scale plus a fixed angle into a transform matrix and uploads it. It
 * then uploads the thickness and both colors. Unlike the model-transformed shapes, create sets no
 * model_x, model_y, model_angle or model_scale arguments.
 */
package com.bravotec.paplib.filter.shapes

import android.graphics.Color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class Schema4GridGL : ImageGeomTransformGL() {

    override fun getName(): String {
        return "shape_schema4_grid"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "shape_schema4_grid"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return false
    }

    /**
     * Reads one segment's position and scale from args, each falling back to its own default. It
     * uploads the matrix from ImageTransformGL.getTransform under shader_name. The angle is passed
     * in rather than read, so segment rotation cannot be changed through args.
     */
    private fun addSegment(program: GLFrameBufferWorker.DefaultProgram, shader_name: String, args : HashMap<String, Value>, argname_x : String, argname_y : String, argname_scale : String, def_x : Float, def_y : Float, def_scale : Float, angle : Float) {
        val x = Filter.getFloat(argname_x, args, def_x)
        val y = Filter.getFloat(argname_y, args, def_y)
        val scale = Filter.getFloat(argname_scale, args, def_scale)
        val matrix = ImageTransformGL.getTransform(x, y, scale, angle)
        program.add(shader_name, 33, matrix.array)
    }

    @Throws(com.bravotec.paplib.filter.EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        addSegment(program, "u_Segment1", args, "x1", "y1", "scale1", DEFAULT_X1, DEFAULT_Y1, DEFAULT_HALF_LENGTH1, ANGLE1)
        addSegment(program, "u_Segment2", args, "x2", "y2", "scale2", DEFAULT_X2, DEFAULT_Y2, DEFAULT_HALF_LENGTH2, ANGLE2)
        addSegment(program, "u_Segment3", args, "x3", "y3", "scale3", DEFAULT_X3, DEFAULT_Y3, DEFAULT_HALF_LENGTH3, ANGLE3)

        // The default 30.056637 percent is scaled by 0.01 to about 0.3006 before upload.
        program.add("u_Thickness", 21, Filter.getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        val color = Filter.getInt("color1", args, DEFAULT_POINTER_COLOR)
        program.add("u_Color1", 24, colorToFloat4(color))

        val color2 = Filter.getInt("color2", args, DEFAULT_GRID_COLOR)
        program.add("u_Color2", 24, colorToFloat4(color2))
    }

    override fun copy(): Filter {
        val clone = Schema4GridGL()
        copyChildren(clone)
        return clone;
    }

    companion object {
        val TAG : String = Schema4GridGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        /**
         * These default placements and half lengths match what create stores, so completeProgram
         * gives the same result whether or not the args are present. The ANGLE values have no arg
         * and are always used as they are.
         */
        const val DEFAULT_X1 = -0.3223472f
        const val DEFAULT_Y1 = 0.4090033f
        const val DEFAULT_HALF_LENGTH1 = 0.29466075f
        const val ANGLE1 = 0.58741504f
        const val DEFAULT_X2 = -0.06446341f
        const val DEFAULT_Y2 = -0.40290803f
        const val DEFAULT_HALF_LENGTH2 = 0.34955788f
        const val ANGLE2 = -1.101639f
        const val DEFAULT_X3 = 0.35664603f
        const val DEFAULT_Y3 = 0.51727116f
        const val DEFAULT_HALF_LENGTH3 = 0.34070075f
        const val ANGLE3 = 2.0428739f
        const val DEFAULT_POINTER_COLOR = Color.WHITE
        /**
         * Built with Color.argb at runtime, so unlike the other defaults it cannot be a const val.
         */
        val DEFAULT_GRID_COLOR = Color.argb(82, 98, 186, 176)
        const val DEFAULT_THICKNESS = 30.056637f  // %

        @JvmStatic
        fun create(source: Filter) : Filter {
            val compass = Schema4GridGL()
            compass.setArg("source", source)
            compass.setArg("x1", DEFAULT_X1)
            compass.setArg("y1", DEFAULT_Y1)
            compass.setArg("scale1", DEFAULT_HALF_LENGTH1)
            compass.setArg("x2", DEFAULT_X2)
            compass.setArg("y2", DEFAULT_Y2)
            compass.setArg("scale2", DEFAULT_HALF_LENGTH2)
            compass.setArg("x3", DEFAULT_X3)
            compass.setArg("y3", DEFAULT_Y3)
            compass.setArg("scale3", DEFAULT_HALF_LENGTH3)
            compass.setArg("thickness", DEFAULT_THICKNESS)
            compass.setArg("color1", DEFAULT_POINTER_COLOR)
            compass.setArg("color2", DEFAULT_GRID_COLOR)
            compass.initLocusFields()
            return compass
        }
    }
}
