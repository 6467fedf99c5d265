/*
 * Configures a GPU shader filter that draws pointer shapes over a source filter. create stores the
 * source, a model placement with a preset angle and scale, and defaults for the pointer arguments.
 * completeProgram maps these into uniforms, sending radius through endScaleFromSlider and clamping
 * count to a non-negative int. All instances share one program uid.
 */
package com.bravotec.paplib.filter.shapes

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

/**
 * Pointer shapes
 */
class PointerGL(): ImageGeomTransformGL() {
    override fun getName(): String {
        return "shape_pointer"
    }

    override fun doInverseModelTransform() = false
    override fun isIntensityBlendable() = true

    override fun getProgramFileName(): String = "shape_pointer"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return PointerGL.uid
    }

    /**
     * Thickness and glow are percentages divided by 100, so thickness 25 becomes 0.25. mode goes
     * through as an int, falling back to 108, the same value as DEFAULT_MODE.
     */
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // uniform types: 10 = int, 21 = float, 24 = float4
        program.add("u_Mode", 10, getInt("mode", args, 108))
        program.add("u_Thickness", 21,
                getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        program.add("u_Glow", 21,
                getFloat("glow", args, DEFAULT_GLOW) * 0.01f)
        // The radius slider reaches the shader only as an end scale, never directly.
        val endScl = getFloat("radius", args, DEFAULT_END_SCALE)
        program.add("u_EndScale", 21, endScaleFromSlider(endScl))
        // Rounded, then floored at 0: 1.4 gives 1 and -2 gives 0.
        program.add("u_Number", 10, Math.max(0, Math.round(
                getFloat("count", args, DEFAULT_NUMBER))))
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, DEFAULT_LINE)))
    }

    override fun copy(): Filter {
        val filter = PointerGL()
        copyChildren(filter)
        return filter
    }

    companion object {

        val TAG = PointerGL::class.java.toString()

        @JvmField val DEFAULT_THICKNESS = 25f
        @JvmField val DEFAULT_GLOW = 0f
        @JvmField val DEFAULT_END_SCALE = 25f
        @JvmField val DEFAULT_SCALE = 0.6f
        @JvmField val DEFAULT_ANGLE = -0.6f
        @JvmField val DEFAULT_NUMBER = 1f
        @JvmField val DEFAULT_LINE = Color.WHITE
        @JvmField val DEFAULT_MODE = 108

        internal var uid = GLUtilities.generateUid()

        /** Maps a slider value to an end scale of 0.1 * 500^(v/100) */
        @JvmStatic
        fun endScaleFromSlider(v : Float) : Float {
            return (.1 * Math.pow(500.0, (v/100).toDouble())).toFloat()
        }

        @JvmStatic
        fun create(source: Filter): Filter {
            val pl = PointerGL()
            pl.setArg("source", source)
            pl.setArg("model_x", 0f)
            pl.setArg("model_y", 0f)
            // Unlike the other shape filters here, model_angle starts at DEFAULT_ANGLE rather than
            // 0.
            pl.setArg("model_angle", DEFAULT_ANGLE)
            pl.setArg("model_scale", DEFAULT_SCALE)

            pl.setArg("mode", DEFAULT_MODE)
            // thickness is seeded with DEFAULT_END_SCALE, which has the same value 25 as
            // DEFAULT_THICKNESS.
            pl.setArg("thickness", DEFAULT_END_SCALE)
            pl.setArg("glow", DEFAULT_GLOW)
            pl.setArg("radius", DEFAULT_END_SCALE)
            pl.setArg("count", DEFAULT_NUMBER)
            pl.setArg("color1", DEFAULT_LINE)
            return pl
        }
    }
}
