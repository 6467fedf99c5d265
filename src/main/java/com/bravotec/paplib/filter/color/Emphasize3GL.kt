/*
 * Builds a per-pixel GL pass for the color_emphasize3 shader program that works with three target
 * colors. create stores every setting under a string key, and completeProgram reads those keys
 * back, converts them and registers them as shader uniforms, so a key only has effect if
 * completeProgram reads the same name. Every instance reports the one uid generated when the
 * companion object is initialized, whatever its args.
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

class Emphasize3GL : ImagePerPixelTransformGL() {

    override fun getName(): String = "emphasize3_gl"

    override fun getProgramFileName(): String = "color_emphasize3"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    /**
     * The copy is a fresh instance passed to copyChildren; no args are set directly here.
     */
    override fun copy(): Filter {
        return Emphasize3GL().also {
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
        program.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        program.add("u_Saturation", 21, getFloat("saturation", args, 0f))
        program.add("u_Tolerance", 21, getFloat("tolerance", args, 0f))
        // The shader's u_Separation uniform is fed from the "hardness" arg, so create's hardness
        // of 10 arrives here; any missing numeric arg is sent as 0.
        program.add("u_Separation", 21, getFloat("hardness", args, 0f))

        // Fallback color for unset colors: from the hue if given, else gray
        val rgb = if (args.containsKey("hue")) {
            HSLColor.toRGB(getFloat("hue", args, 0f), 100f, 50f)
        } else
            Color.GRAY

        // rgb is only the default passed to getInt. A filter from create has all three colors set,
        // so the hue or gray fallback applies only when an arg is absent: a filter whose args lack
        // color2 gets the fallback in u_Color2 alone.
        program.add("u_Color1", 24, getInt("color1", args, rgb).colorToFloat4())
        program.add("u_Color2", 24, getInt("color2", args, rgb).colorToFloat4())
        program.add("u_Color3", 24, getInt("color3", args, rgb).colorToFloat4())
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        val TAG: String = Emphasize3GL::class.java.toString()

        @JvmStatic
        fun create(
            source: Filter?,
            intensity: Float,
            saturation: Float,
            color1: Int,
            color2: Int,
            color3: Int
        ): Filter {
            val filter = Emphasize3GL()
            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            filter.setArg("saturation", saturation)
            // Hardness and tolerance are fixed here rather than taken from the caller; without
            // them completeProgram would send 0 for both.
            filter.setArg("hardness", 10f)
            filter.setArg("tolerance", 60f)
            filter.setArg("color1", color1)
            filter.setArg("color2", color2)
            filter.setArg("color3", color3)
            return filter
        }
    }
}
