/*
 * Sets up a GPU two-color block transition filter. create stores named args on a new instance.
 * completeProgram reads them back with defaults and passes each one to the shader as a uniform,
 * including two colors converted to four-float form. All instances share one program uid and
 * program file name.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class BlockTransition2Color : ImageGeomTransformGL() {

    override fun getName(): String = "glitch_2color_block_transition"

    public override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "glitch_2color_block_transition"
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, defaultIntensity))
        program.add("u_Dampening", 21, Filter.getFloat("dampening", args, 100.0f))
        // Variability is 100 minus regularity, and regularity defaults to 100. Regularity 40 gives
        // 60, and an unset filter gets 0.
        program.add("u_Variability", 21, 100.0 - Filter.getFloat("regularity", args, 100.0f))
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, 0f))
        // Both colors default to Color.GRAY when absent. colorToFloat4 turns each int color into
        // four floats before upload.
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, Color.GRAY)))
        program.add("u_Color2", 24, colorToFloat4(Filter.getInt("color2", args, Color.GRAY)))
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun copy(): Filter {
        val transition = BlockTransition2Color()
        copyChildren(transition)
        return transition

    }

    companion object {

        internal var uid = GLUtilities.generateUid()
        val TAG = BlockTransition2Color::class.java.toString()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, dampening: Float, regularity: Float, size_scale: Float, angle: Float, color1: Int, color2: Int): Filter {
            val bc = BlockTransition2Color()
            bc.setArg("source", source)
            bc.setArg("intensity", intensity)
            bc.setArg("dampening", dampening)
            bc.setArg("regularity", regularity)
            bc.setArg("random_seed", 0.0f)
            bc.setArg("model_scale", size_scale)
            bc.setArg("model_x", 0.0f)
            bc.setArg("model_y", 0.0f)
            bc.setArg("model_angle", angle)
            bc.setArg("color1", color1)
            bc.setArg("color2", color2)
            bc.initLocusFields()
            return bc
        }
    }
}
