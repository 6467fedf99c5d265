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

/**
 * Label frame border: a band of marks around the photo, plus a "Name" panel anchored at a corner
 * of the image.
 */
class LabelFrameGL : ImageGeomTransformGL() {

    override fun doInverseModelTransform(): Boolean = true

    override fun getName(): String = "border_label_frame"

    override fun copy(): Filter {
        val result = LabelFrameGL()
        copyChildren(result)
        return result
    }

    override fun getProgramFileName(): String = "border_label_frame"

    /**
     * separation is a percentage: 6 becomes 0.06, then 0.06 / 1.12 ≈ 0.0536 of the output on each
     * of the four sides.
     */
    override fun getExternalBorders(args: HashMap<String, Value>): RectF {
        val sep = borderFraction(getFloat("separation", args, DEFAULT_MARGIN) * 0.01f)
        return RectF(sep, sep, sep, sep)
    }

    /**
     * Must give the same result as getExternalBorders, read from the pre-evaluated arguments.
     */
    override fun getExternalBordersPre(args: HashMap<String, PreValue>): RectF {
        val sep = borderFraction(getFloatPreValue("separation", args, DEFAULT_MARGIN) * 0.01f)
        return RectF(sep, sep, sep, sep)
    }

    /**
     * The uid does not depend on args; argument changes only alter uniforms.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun isIntensityBlendable(): Boolean = true

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float,
                                 outHeight: Float,
                                 evalContext: EvalContext) {
        // Same band fraction as getExternalBorders.
        val frac = borderFraction(getFloat("separation", args, DEFAULT_MARGIN) * 0.01f)
        program.add("u_Left", 21, frac)
        program.add("u_Right", 21, frac)
        program.add("u_Top", 21, frac)
        program.add("u_Bottom", 21, frac)
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, DEFAULT_PAPER)))
        program.add("u_Color2", 24, colorToFloat4(getInt("color2", args, DEFAULT_INK)))
        // length and thickness are percentages turned into fractions, so 6 becomes 0.06.
        program.add("u_Length", 21, getFloat("length", args, DEFAULT_MARK_LENGTH) * 0.01f)
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        program.add("u_Outline", 21, PANEL_OUTLINE)
        // The same sub_aspect_ratio also sizes the panel in cornerAnchor, so both reads must use
        // the same default.
        program.add("u_PanelAspect", 21, getFloat("sub_aspect_ratio", args, DEFAULT_PANEL_ASPECT))
        program.add("u_Mode", 10, getInt("mode", args, DEFAULT_MODE))
        // count is rounded and clamped to 1..40: 0.3 gives 1, 24.0 gives 24, 100 gives 40.
        program.add("u_Count", 10, Math.min(40, Math.max(1, Math.round(getFloat("count", args, DEFAULT_BAR_COUNT)))))
        program.add("u_Seed", 21, getFloat("random_seed", args, DEFAULT_SEED))

        // Name panel at the bottom-right corner, moved by offset_x / offset_y and sized by scale_x.
        val anchor = cornerAnchor(
            gw = outWidth, gh = outHeight,
            margin = 0.01f * getFloat("separation", args, DEFAULT_MARGIN),
            panelAspect = getFloat("sub_aspect_ratio", args, DEFAULT_PANEL_ASPECT),
            vHalf = PANEL_V_HALF, insetX = PANEL_INSET, insetY = PANEL_INSET,
            marginFrac = 0.0f,
            corner = CORNER_BOTTOM_RIGHT,
            nudgeX = getFloat("offset_x", args, 0.0f),
            nudgeY = getFloat("offset_y", args, 0.0f),
            scale = getFloat("scale_x", args, DEFAULT_PANEL_SCALE))
        // cornerAnchor gets the raw separation fraction and derives the band itself, so it is not
        // passed through borderFraction; anchor holds x, y and scale_x unchanged.
        program.add("u_PanelCenter", 22, floatArrayOf(anchor[0], anchor[1]))
        program.add("u_PanelScale", 21, anchor[2])
    }

    companion object {
        val TAG = LabelFrameGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        /**
         * Insets are in half-height units, the same units as the panel center.
         */
        const val PANEL_INSET = 0.03f
        /**
         * Half of the panel's vertical extent before it is multiplied by scale_x.
         */
        const val PANEL_V_HALF = 0.17f
        const val PANEL_OUTLINE = 0.08f
        const val CORNER_BOTTOM_RIGHT = 0
        const val CORNER_TOP_LEFT = 2

        const val VTEXT_BAND = 0.4f
        const val VTEXT_CLEARANCE = 0.02f

        /** Panel center (x, y) and scale for a panel anchored at the given corner.
         *
         *  The border band is removed from the half extents of the output, the panel's half size is
         *  subtracted, the insets keep it off the band, and the nudge is added last. [marginFrac]
         *  moves the reach from the band's inner edge towards the output edge. */
        @JvmStatic fun cornerAnchor(gw: Float, gh: Float, margin: Float, panelAspect: Float,
                                    vHalf: Float, insetX: Float, insetY: Float, marginFrac: Float,
                                    corner: Int, nudgeX: Float, nudgeY: Float, scale: Float): FloatArray {
            // border band in pixels
            val band = margin * gh / (margin * 2.0f + 1.0f)
            // With gh 1000 and margin 0.06 the band is about 53.6 px, the same 0.0536 fraction
            // that borderFraction gives.
            val halfH = gh * 0.5f
            val embedX = (gw * 0.5f - band) / halfH    // inner band edge x, in half-height units
            val embedY = (halfH - band) / halfH        // inner band edge y, in half-height units
            // marginFrac 0 keeps the inner band edge; 1 reaches the output edge at gw/gh
            // horizontally and 1.0 vertically.
            val reachX = embedX + (gw / gh - embedX) * marginFrac
            val reachY = embedY + marginFrac * (1.0f - embedY)
            // Default panel: halfW = 0.5 × 0.32 × 2.2 = 0.352 and halfV = 0.17 × 0.32 = 0.0544.
            val halfW = 0.5f * scale * panelAspect
            val halfV = vHalf * scale

            // Corners 0 and 1 sit on the +x side, 1 and 2 on the -y side. For 1500×1000 with
            // defaults and corner 0, x = 1.393 − 0.352 − 0.03 ≈ 1.011 and y = 0.893 − 0.0544 −
            // 0.03 ≈ 0.809.
            val x = (if (corner == CORNER_BOTTOM_RIGHT || corner == 1) reachX - halfW - insetX
                    else -reachX + halfW + insetX) + nudgeX
            val y = (if (corner == 1 || corner == CORNER_TOP_LEFT) -reachY + halfV + insetY
                    else reachY - halfV - insetY) + nudgeY
            return floatArrayOf(x, y, scale)
        }

        /** Border value -> fraction of the output size taken by one side, matching getExternalBorders. */
        private fun borderFraction(border: Float): Float {
            // Negative borders count as zero. b is relative to the image and the output holds the
            // image plus two bands, so 0.06 gives 0.06 / 1.12 ≈ 0.0536 per side.
            val b = Math.max(0f, border)
            return b / (1.0f + 2.0f * b)
        }

        /** Start offset of the vertical text after a mark of the given length. */
        @JvmStatic fun vTextStart(markLength: Float): Float =
                markLength + VTEXT_CLEARANCE

        /**
         * completeProgram falls back to the same DEFAULT_* values, so an unset argument renders
         * the same as this template.
         */
        @JvmStatic
        fun create(source: Filter): Filter {
            val templ = LabelFrameGL()
            templ.setArg("source", source)
            templ.setArg("separation", DEFAULT_MARGIN)
            templ.setArg("length", DEFAULT_MARK_LENGTH)
            templ.setArg("thickness", DEFAULT_THICKNESS)
            templ.setArg("sub_aspect_ratio", DEFAULT_PANEL_ASPECT)
            templ.setArg("mode", DEFAULT_MODE)
            templ.setArg("count", DEFAULT_BAR_COUNT)
            templ.setArg("random_seed", DEFAULT_SEED)
            templ.setArg("color1", DEFAULT_PAPER)  // paper
            templ.setArg("color2", DEFAULT_INK)  // ink
            templ.setArg("offset_x", 0.0f)         // Name-panel drag
            templ.setArg("offset_y", 0.0f)
            templ.setArg("scale_x", DEFAULT_PANEL_SCALE)         // Name-panel size
            templ.setArg("model_x", 0.0f)
            templ.setArg("model_y", 0.0f)
            templ.setArg("model_angle", 0.0f)
            templ.setArg("model_scale", 1.0f)
            return templ
        }

        // Default/reset values. Keep these in sync with create().
        const val DEFAULT_MARGIN = 6.0f
        const val DEFAULT_MARK_LENGTH = 6.0f
        const val DEFAULT_THICKNESS = 8.0f
        const val DEFAULT_PANEL_ASPECT = 2.2f
        const val DEFAULT_MODE = 6
        const val DEFAULT_BAR_COUNT = 24.0f
        val DEFAULT_PAPER = Color.rgb(244, 207, 143)   // #F4CF8F
        val DEFAULT_INK = Color.rgb(40, 74, 100)       // #284A64
        const val DEFAULT_PANEL_SCALE = 0.32f     // Name-panel size
        const val DEFAULT_SEED = 7.0f             // pattern variant
    }

}
