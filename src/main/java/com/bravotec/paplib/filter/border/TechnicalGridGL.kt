/*
 * Builds an output larger than the image, with an equal border on all four sides, and fills it
 * with a grid shader. The "separation" arg, a percent of the image, goes through borderFraction to
 * get each border's share of the output. The same formula feeds getExternalBorders, its PreValue
 * variant and the four inset uniforms, so layout and shader agree. completeProgram also sends
 * thickness, line count and two colours; create fills in every arg with defaults.
 */
package com.bravotec.paplib.filter.border

import android.graphics.Color
import android.graphics.RectF
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.PreValue
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.jvm.JvmStatic
import kotlin.math.max

/**
 * A technical grid drawn in a border ring around the image. Line and sheet colours,
 * line count and thickness are args.
 */
class TechnicalGridGL : ImageGeomTransformGL() {

    override fun getName() = "border_technical_grid"
    override fun getProgramFileName() = "border_technical_grid"
    override fun copy(): Filter { val g = TechnicalGridGL(); copyChildren(g); return g }

    override fun isIntensityBlendable() = true

    /**
     * Every instance returns the one companion uid whatever its args, so all grids share a single
     * program key.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    /** Fraction of the output taken by each border, for a border given relative to the image. */
    private fun borderFraction(separation: Float): Float {
        val s = max(0f, separation)
        // The output spans 1 + 2s image widths and each border takes s of that. For example,
        // separation 10 gives s = 0.1, so each border is 0.1 / 1.2 ≈ 0.083 of the output. A
        // negative separation is clamped to 0, which means no border.
        return s / (2f * s + 1f)
    }

    override fun doInverseModelTransform() = false

    override fun getExternalBorders(args: HashMap<String, Value>): RectF {
        // Percent to relative: the default 10 becomes 0.1 before the fraction is taken.
        val f = borderFraction(Filter.getFloat("separation", args, DEFAULT_BORDER) * 0.01f)
        return RectF(f, f, f, f)
    }

    override fun getExternalBordersPre(args: HashMap<String, PreValue>): RectF {
        val f = borderFraction(Filter.getFloatPreValue("separation", args, DEFAULT_BORDER) * 0.01f)
        return RectF(f, f, f, f)
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Uniform type codes: 21 float, 10 int, 24 vec4.
        val inset = borderFraction(Filter.getFloat("separation", args, DEFAULT_BORDER) * 0.01f)
        program.add("u_Left", 21, inset)
        program.add("u_Right", 21, inset)
        program.add("u_Top", 21, inset)
        program.add("u_Bottom", 21, inset)
        // Thickness is sent as percent × 0.01, so the default 25 becomes 0.25.
        program.add("u_Thickness", 21,
            Filter.getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        // The count is rounded, then floored at 1: 2.6 becomes 3, and 0.4 rounds to 0 and becomes
        // 1.
        program.add("u_Count", 10,
            Math.max(1, Math.round(Filter.getFloat("count", args, DEFAULT_COUNT))))
        program.add("u_Color1", 24,
            colorToFloat4(Filter.getInt("color1", args, DEFAULT_LINE)))
        // The sheet colour goes into u_Color5; there is no uniform for numbers 2–4.
        program.add("u_Color5", 24,
            colorToFloat4(Filter.getInt("color5", args, DEFAULT_SHEET)))
    }

    companion object {
        const val DEFAULT_BORDER = 10.0f     // separation, percent of the image
        const val DEFAULT_THICKNESS = 25.0f
        const val DEFAULT_COUNT = 2.0f
        const val DEFAULT_LINE = Color.WHITE   // grid line tone
        const val DEFAULT_SHEET = Color.BLACK  // sheet tone
        const val DEFAULT_SCALE = 0.15f

        val TAG: String = TechnicalGridGL::class.java.toString()

        /**
         * Generated once, when the companion is first loaded.
         */
        internal var uid: Long = GLUtilities.generateUid()

        /** Builds the grid border around [source] with the default look. */
        @JvmStatic
        fun create(source: Filter): Filter {
            val g = TechnicalGridGL()
            g.setArg("source", source)
            g.setArg("model_x", 0.0f)
            g.setArg("model_y", 0.0f)
            g.setArg("model_angle", 0.0f)
            // Position and angle stay at zero and only the scale departs from identity.
            g.setArg("model_scale", DEFAULT_SCALE)
            g.setArg("thickness", DEFAULT_THICKNESS)
            g.setArg("separation", DEFAULT_BORDER)
            g.setArg("count", DEFAULT_COUNT)
            g.setArg("color1", DEFAULT_LINE)
            g.setArg("color5", DEFAULT_SHEET)
            return g
        }
    }
}
