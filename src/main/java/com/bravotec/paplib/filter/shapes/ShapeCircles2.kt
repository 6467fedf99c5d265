/*
 * Draws a circles shape over a source filter through the GL program "shape_circles2", with the
 * model transform inverted since doInverseModelTransform returns true. create stores the source,
 * model position, scale and angle, and the style arguments, with zero seed and variability. It
 * then calls initLocusFields. completeProgram reads the arguments back with its own defaults and
 * uploads them as uniforms.
 */
package com.bravotec.paplib.filter.shapes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class ShapeCircles2 : ImageGeomTransformGL() {

    override fun getName() : String {
        return "shape_circles2"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName() : String {
        return "shape_circles2"
    }

    override fun isIntensityBlendable() : Boolean {
        return true
    }

    override fun doInverseModelTransform() : Boolean {
        return true
    }

    @Throws(com.bravotec.paplib.filter.EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth : Float, outHeight : Float, evalContext: EvalContext) {
        // Thickness is uploaded as stored, without the 0.01 scaling the other shapes apply; an
        // unset value gives 0.
        program.add("u_Thickness", 21, Filter.getFloat("thickness", args, 0f))

        val color = Filter.getInt("color1", args, 0xffffffff.toInt())
        program.add("u_Color1", 24, colorToFloat4(color))
        program.add("u_Count", 21, Filter.getInt("count", args , 1))

        program.add("u_Mode", 10, Filter.getInt("mode", args, 0))

        program.add("u_Blur", 21, Filter.getInt("glow", args, 1))

        // u_Variability comes from 'variability', falling back to
        // 100 - 'regularity' when 'variability' is not set.
        program.add("u_Variability", 21, Filter.getFloat("variability", args, 100f - Filter.getFloat("regularity", args, 100f)))

        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f))

        // The default 80 matches the value create stores, so the radius is the same whether or not
        // the arg is present.
        program.add("u_Radius", 21, Filter.getFloat("radius", args, 80.0f))
    }

    override fun copy() : Filter {
        val clone = ShapeCircles2()
        copyChildren(clone)
        return clone
    }

    companion object {

        val TAG : String = ShapeCircles2::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        /**
         * thickness, glow, scale, color and count go straight into args; mode, variability and
         * random_seed start at 0 and radius at 80.
         */
        @JvmStatic
        fun create(source : Filter, thickness : Float, glow: Float, scale: Float, color : Int, count : Float) : Filter {
            val spots = ShapeCircles2()
            spots.setArg("source", source)
            spots.setArg("thickness", thickness)
            spots.setArg("glow", glow)
            spots.setArg("model_x", 0f)
            spots.setArg("model_y", 0f)
            spots.setArg("model_scale", scale)
            spots.setArg("model_angle", 0f)
            spots.setArg("color1", color)
            spots.setArg("count", count)
            spots.setArg("mode", 0)
            spots.setArg("variability", 0f)
            spots.setArg("random_seed", 0f)
            spots.setArg("radius", 80f) // %
            spots.initLocusFields()
            return spots
        }
    }

}
