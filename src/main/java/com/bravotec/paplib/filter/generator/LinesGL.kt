/*
 * Sets up the GPU program "generator_lines" with two colours and a line thickness, on top of the
 * geometry handling inherited from ImageGeomTransformGL. The companion create method builds an
 * instance and fills its argument map with both colours, the model_* placement keys, aspect_ratio
 * and thickness. Later, completeProgram reads only the colours and the thickness back from args
 * and attaches them to the program as uniforms. This class never reads the placement keys.
 */
package com.bravotec.paplib.filter.generator

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class LinesGL : ImageGeomTransformGL() {
    companion object {
        /**
         * The value is generated once, when the companion object is initialised. Every instance
         * shares it, because getProgramUid returns it whatever the args are.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG: String = LinesGL::class.java.toString()

        fun create(
            color1: Int, color2: Int,
            scale: Float, angle: Float
        ): Filter = LinesGL().apply {
            setArg("color1", color1)
            setArg("color2", color2)
            setArg("model_x", 0.0f)
            setArg("model_y", 0.0f)
            setArg("model_scale", scale)
            setArg("model_angle", angle)
            setArg("aspect_ratio", 1.0f)
            setArg("thickness", 50.0f)
        }
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid // Always the same
    }

    override fun getProgramFileName(): String {
        return "generator_lines"
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
        outWidth: Float, outHeight: Float, evalContext: EvalContext
    ) {
        // Each getInt and getFloat call gets an explicit literal as its third argument. The packed
        // colour ints pass through colorToFloat4 before upload.
        val color1 = getInt("color1", args, -16777216)
        val color2 = getInt("color2", args, -1)
        program.add("u_Color1", 3 * 8, color1.colorToFloat4())
        program.add("u_Color2", 3 * 8, color2.colorToFloat4())
        program.add("u_Thickness", 7 * 3, getFloat("thickness", args, 50.0f))
    }

    /**
     * Builds a new instance and hands it to copyChildren. This method copies nothing else itself.
     */
    override fun copy(): Filter {
        val copy = LinesGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "lines_gl"
    }
}
