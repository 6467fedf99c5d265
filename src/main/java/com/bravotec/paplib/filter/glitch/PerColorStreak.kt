/*
 * Binds count, thickness, phase and two colours for the glitch_per_color_streak shader. create
 * takes only a count and an angle and stores the angle as the phase. It leaves thickness and both
 * colours to the fallbacks in completeProgram, which are 10, black and white. Like the
 * oscilloscope filter, it calls initLocusFields in create and opts in to the inverse model
 * transform.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Color

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class PerColorStreak : ImageGeomTransformGL() {
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float,
                                 outHeight: Float,
                                 evalContext: EvalContext) {
        // Count is sent to the shader as a float with a fallback of 2, while thickness falls back
        // to 10 and phase to 0.
        program.add("u_Count", 21, getFloat("count", args, 2f))
        program.add("u_Thickness", 21,
                getFloat("thickness", args, 10.0f))
        program.add("u_Phase", 21, getFloat("phase", args, 0f))

        val color1 = getInt("color1", args, Color.BLACK)
        val color2 = getInt("color2", args, Color.WHITE)

        program.add("u_Color1", 24, colorToFloat4(color1))
        program.add("u_Color2", 24, colorToFloat4(color2))
    }

    override fun copy(): Filter {
        val filter: Filter = PerColorStreak()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String {
        return "glitch_per_color_streak"
    }

    override fun getProgramFileName(): String {
        return "glitch_per_color_streak"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?,
                   count: Int,
                   angle: Float): Filter {
            val f = PerColorStreak()
            f.setArg("source", source)
            f.setArg("count", Constant(count))
            // The angle argument is stored under phase, which completeProgram binds as u_Phase.
            f.setArg("phase", angle)
            f.initLocusFields()
            return f
        }

        val TAG = PerColorStreak::class.java.toString()
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }
}
