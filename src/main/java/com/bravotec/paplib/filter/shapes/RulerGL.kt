/*
 * Draws a ruler shape over a source filter through the GL program "shape_ruler". create seeds
 * every argument the filter reads: source, model position, angle and scale, mode, thickness, glow,
 * length, count and color. It then calls initLocusFields, so a created ruler starts fully
 * specified. At render time completeProgram reads those arguments back, falling back to the same
 * defaults. It rescales the percentage ones and uploads them as uniforms alongside two fixed
 * values.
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

class RulerGL : ImageGeomTransformGL() {

    override fun getName(): String {
        return "shape_ruler"
    }

    /**
     * Returns the one companion uid for every instance and any args, so the program identity never
     * varies with the arguments.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "shape_ruler"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return false
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    /**
     * Percent arguments are scaled before upload: thickness 20 becomes 0.2 and glow 2 becomes
     * 0.02. Length uses 0.02, so its default 50 becomes 1.0. Count goes through unchanged as
     * u_Range.
     */
    @Throws(com.bravotec.paplib.filter.EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Mode", 10, Filter.getInt("mode", args, DEFAULT_MODE))
        program.add("u_Thickness", 21, Filter.getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        program.add("u_Glow", 21, Filter.getFloat("glow", args, DEFAULT_GLOW) * 0.01f)
        program.add("u_Length", 21, Filter.getFloat("length", args, DEFAULT_LENGTH) * 0.02f )
        program.add("u_Range", 21, Filter.getFloat("count", args, DEFAULT_RANGE) )
        // fixed values, not taken from the args
        program.add("u_NumberSize", 21, BAKED_NUMBER_SIZE)
        program.add("u_Value", 21, BAKED_VALUE)
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, 0xff00ff00.toInt())))  // green
    }

    /**
     * The class holds no instance fields, so passing a fresh instance to copyChildren is the whole
     * copy.
     */
    override fun copy(): Filter {
        val clone = RulerGL()
        copyChildren(clone)
        return clone
    }

    companion object {
        val TAG : String = RulerGL::class.java.toString()

        /**
         * Generated once per class load and shared by all instances through getProgramUid.
         */
        internal var uid = GLUtilities.generateUid()

        const val DEFAULT_MODE = 1
        /**
         * Used only by create as the initial model_scale; completeProgram never reads it.
         */
        const val DEFAULT_SCALE = 1f
        const val DEFAULT_THICKNESS = 20f  // %
        const val DEFAULT_GLOW = 2f
        const val DEFAULT_LENGTH = 50f  // %
        const val DEFAULT_RANGE = 100f

        // fixed values passed to the shader instead of args
        const val BAKED_NUMBER_SIZE = 0.5f
        const val BAKED_VALUE = 0f

        @JvmStatic
        fun create(source: Filter, color1 : Int) : Filter {
            val ruler = RulerGL()
            ruler.setArg("source", source)
            ruler.setArg("model_x", 0f)
            ruler.setArg("model_y", 0f)
            ruler.setArg("model_angle", 0f)
            ruler.setArg("model_scale", DEFAULT_SCALE)
            ruler.setArg("mode", DEFAULT_MODE)
            ruler.setArg("thickness", DEFAULT_THICKNESS)
            ruler.setArg("glow", DEFAULT_GLOW)
            ruler.setArg("length", DEFAULT_LENGTH)
            ruler.setArg("count", DEFAULT_RANGE)
            ruler.setArg("color1", color1)
            ruler.initLocusFields()
            return ruler
        }
    }

}
