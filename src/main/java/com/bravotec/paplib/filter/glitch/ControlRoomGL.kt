/*
 * Configures a GPU effect driven by a window transform: create sets every argument from the
 * companion defaults, and completeProgram reads them back, builds a window matrix from offset_x,
 * offset_y and scale_x, and uploads it with its inverse and the remaining values as uniforms.
 * Unlike the other geometric filters here, it overrides doInverseModelTransform to return false.
 * The same constants serve create and completeProgram, so a missing argument falls back to the
 * value create would have set.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class ControlRoomGL : ImageGeomTransformGL() {
    override fun getName(): String = "glitch_control_room"
    override fun isIntensityBlendable(): Boolean = true
    override fun getProgramFileName(): String = "glitch_control_room"
    override fun doInverseModelTransform(): Boolean {
        return false
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun copy(): Filter {
        val result = ControlRoomGL()
        copyChildren(result)
        return result
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val offset_x = getFloat("offset_x", args, 0f)
        val offset_y = getFloat("offset_y", args, 0f)
        val scale_x = getFloat("scale_x", args, DEFAULT_WINDOW_SCALE)
        // Only one scale value is read and the last argument is fixed at 0, so the matrix depends
        // on offset_x, offset_y and scale_x alone.
        val windowTransform = ImageTransformGL.getTransform(offset_x, offset_y, scale_x, 0f)
        program.add("u_WindowTransform", 33, windowTransform.array)
        // The inverse is computed here on the CPU so the program receives both directions of the
        // mapping.
        program.add("u_InverseWindowTransform", 33, ImageTransformGL.inverse(windowTransform).array)
        program.add("u_Regularity", 21, getFloat("regularity", args, DEFAULT_REGULARITY))
        // Example: the default thickness 15 uploads 15 * 0.001 = 0.015.
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.001f)
        program.add("u_Seed", 21, getFloat("random_seed", args, DEFAULT_SEED))
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, DEFAULT_SEAM)))
    }

    companion object {
        @JvmStatic
        fun create(source: Filter?): Filter {
            val result = ControlRoomGL()
            result.setArg("source", source)
            result.setArg("model_x", 0f)
            result.setArg("model_y", 0f)
            result.setArg("model_angle", 0f)
            result.setArg("model_scale", DEFAULT_SCALE)
            result.setArg("offset_x", 0f)
            result.setArg("offset_y", 0f)
            result.setArg("scale_x", DEFAULT_WINDOW_SCALE)
            result.setArg("regularity", DEFAULT_REGULARITY)
            result.setArg("thickness", DEFAULT_THICKNESS)
            result.setArg("random_seed", DEFAULT_SEED)
            result.setArg("color1", DEFAULT_SEAM)
            result.initLocusFields()
            return result
        }

        const val DEFAULT_REGULARITY = 0f
        const val DEFAULT_SCALE = 0.075f
        const val DEFAULT_SEED = 0f
        const val DEFAULT_THICKNESS = 15f
        /**
         * -1 is the Int with all 32 bits set; it goes through colorToFloat4 like any other colour
         * value.
         */
        const val DEFAULT_SEAM = -1
        const val DEFAULT_WINDOW_SCALE = 0.75f
        val TAG: String = ControlRoomGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()
    }
}
