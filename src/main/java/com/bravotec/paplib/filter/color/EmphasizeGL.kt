/*
 * Runs a per-pixel GL pass for the color_emphasize shader program with a single target color.
 * completeProgram resolves that color from a "color" arg, then a "color1" arg, then a color built
 * from a "hue" arg, with gray as the last resort. The two create variants fill either color1 or
 * hue, and both fix tolerance at 60. All instances share one program uid, whatever their args.
 */
package com.bravotec.paplib.filter.color

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import com.bravotec.util.HSLColor
import java.util.HashMap

/**
 * Raw GL version of Emphasize
 */
class EmphasizeGL : ImagePerPixelTransformGL() {

    override fun getName(): String = "emphasize_gl"

    override fun getProgramFileName(): String = "color_emphasize"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun copy(): Filter {
        return EmphasizeGL().also {
            copyChildren(it)
        }
    }

    override fun isIntensityBlendable(): Boolean = true

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // Any missing numeric arg is sent as 0.
        program.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        program.add("u_Saturation", 21, getFloat("saturation", args, 0f))
        program.add("u_Tolerance", 21, getFloat("tolerance", args, 0f))

        // The hue branch depends only on the key being present, so createWithHue with a hue of 0
        // still takes it rather than falling back to gray.
        val rgb = if (args.containsKey("hue")) {
            HSLColor.toRGB(getFloat("hue", args, 0f), 100f, 50f)
        } else
            Color.GRAY

        // Nested defaults set the priority: "color" beats "color1", which beats rgb. A filter from
        // createWithHue has neither color key, so u_Color is the hue-derived rgb.
        program.add("u_Color", 24, getInt("color", args, getInt("color1", args, rgb)).colorToFloat4())
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        val TAG: String = EmphasizeGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, saturation: Float, color: Int): Filter {
            val filter = EmphasizeGL()
            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            filter.setArg("saturation", saturation)
            filter.setArg("tolerance", 60f)
            filter.setArg("color1", color)
            return filter
        }

        @JvmStatic
        fun createWithHue(source: Filter?, intensity: Float, saturation: Float, hue: Float): Filter {
            val filter = EmphasizeGL()
            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            filter.setArg("saturation", saturation)
            filter.setArg("tolerance", 60f)
            filter.setArg("hue", hue)
            return filter
        }
    }
}
