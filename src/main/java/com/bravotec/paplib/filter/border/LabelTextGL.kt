/*
 * Copies the input bitmap and stamps one or two pseudo-random serial-style labels onto it with an
 * Android Canvas and a StaticLayout. eval takes the seed, colour and panel aspect from its own
 * args. It takes mode, separation, length, offsets and scale from the filter stored under
 * "source". LabelFrameGL.cornerAnchor turns these into a placement array, which draw uses to size,
 * position and rotate the text. The same seed yields the same label strings because randomLabel
 * seeds kotlin.random.Random from the seed and slot.
 */
package com.bravotec.paplib.filter.border

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageTransform
import com.bravotec.paplib.filter.Value
import kotlin.random.Random
import com.bravotec.util.GLUtilities
import android.text.StaticLayout
import java.util.HashMap

/**
 * Draws randomly generated label text onto a copy of the source image using TextPaint.
 *
 * Inputs (args):
 *   source             — image
 *   label_panel_aspect — aspect ratio (W/H) of the label panel
 *   color1             — label printing colour
 *   random_seed        — deterministic label text generation
 *
 * mode, separation, length, offset_x, offset_y and scale_x are read from the source filter.
 */
class LabelTextGL() : ImageTransform() {

    override fun copy(): Filter = LabelTextGL().also { copyChildren(it) }

    override fun getName(): String = "border_label_text"

    // -----------------------------------------------------------------------------------
    // Copies the source image, draws all applicable labels onto it via Android Canvas,
    // and returns the result.
    // -----------------------------------------------------------------------------------

    override fun eval(
        progress: Task?,
        image: Bitmap?,
        scaleX: Float,
        scaleY: Float,
        args: HashMap<String, Value>,
        operation: String?,
        evalContext: EvalContext,
    ): Bitmap {
        if (image == null) throw EvalException()
        // Canvas can only draw into a mutable bitmap, so the work is done on an ARGB_8888 copy and
        // the caller's bitmap is not drawn on.
        val srcBmp = image.copy(Bitmap.Config.ARGB_8888, /*mutable=*/true)

        // Float args are rounded to the nearest int, e.g. random_seed 7.4 becomes 7.
        val seed    = Math.round(Filter.getFloat("random_seed", args, 7f))
        val mode    = Math.round(frameFloat("mode", 6f))
        // Separation is given as a percentage, so the default 6 becomes 0.06.
        val gap     = frameFloat("separation", 6f) * 0.01f
        val texcol  = Filter.getInt("color1", args, Color.BLACK)
        val w       = srcBmp.width.toFloat()
        val h       = srcBmp.height.toFloat()

        val canvas  = Canvas(srcBmp)

        // --- Horizontal plate (slot 0) -------------------------------------------------
        val labelAspect = Filter.getFloat(ARG_PANEL_ASPECT, args, 2.2f)
        val topText = randomLabel(seed, 0, true)
        val topAnchor = LabelFrameGL.cornerAnchor(
            w, h, gap, labelAspect,
            0.17f,
            0.03f,
            0.03f,
            0f, 0,
            frameFloat("offset_x", 0f),
            frameFloat("offset_y", 0f),
            frameFloat("scale_x", 0.32f),
        )
        draw(canvas, evalContext, topText, texcol, w, h, topAnchor, 0f)

        // --- Vertical plate (slot 1) ---------------------------------------------------
        if ((mode / 4) % 2 == 1) {
            val length  = frameFloat("length", 6f) * 0.01f
            // Slot 1 feeds a different value into the generator than slot 0, so the vertical text
            // differs from the top text for the same seed.
            val vText = randomLabel(seed, 1, true)
            val vAnchor = LabelFrameGL.cornerAnchor(
                w, h, gap, 0f, 0f, 0f,
                LabelFrameGL.vTextStart(length),
                0.5f, 2, 0f, 0f, 0.22f,
            )
            // vertical = true skips the horizontal centring in draw, so the rotated text starts at
            // the anchor instead of being centred on it.
            draw(canvas, evalContext, vText, texcol, w, h, vAnchor, VERTICAL_ANGLE, vertical = true)
        }

        return srcBmp
    }

    // -----------------------------------------------------------------------------------
    // Label text rendering
    // -----------------------------------------------------------------------------------

    private fun draw(
        canvas: Canvas,
        context: EvalContext,
        text: String,
        colour: Int,
        w: Float, h: Float,
        anchor: FloatArray,
        angle: Float,
        vertical: Boolean = false,
    ) {
        // randomLabel returns an empty string for non-horizontal labels, and nothing is drawn for
        // it.
        if (text.isEmpty()) return
        val paint = TextPaint().apply {
            isAntiAlias = true
            color = colour
            typeface = getFont(context)
            // Text height = 7.5% of canvas height × anchor scale
            textSize = anchor[2] * 0.075f * h
        }
        // The layout width is the measured text width rounded up plus one pixel, so StaticLayout
        // keeps the label on a single line instead of wrapping it.
        val textW = Math.ceil(paint.measureText(text).toDouble()).toInt() + 1
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, textW).build()
        // save and restore keep this label's translate and rotate from carrying over to the next
        // draw call on the same canvas.
        canvas.save()
        // Anchor offsets are expressed in units of the canvas height
        canvas.translate(anchor[0] * 0.5f * h,
                         anchor[1] * 0.5f * h)
        // Both translations add up, so the anchor is an offset from the centre in half-heights.
        // For example, with h = 1000 and anchor[0] = 0.4, the text sits 200 px right of centre.
        canvas.translate(w * 0.5f,
                         h * 0.5f)
        // Angles are held in radians and converted for Canvas. VERTICAL_ANGLE gives 90 degrees,
        // which Canvas turns clockwise.
        canvas.rotate((angle * 180f / Math.PI).toFloat())
        // This runs after the rotation, so it moves along the rotated axes to centre the layout
        // box on the anchor point.
        canvas.translate(
            if (vertical) 0f else -layout.width * 0.5f,
            -layout.height * 0.5f,
        )
        layout.draw(canvas)
        canvas.restore()
    }

    /**
     * With no source filter, every frame value falls back to its default.
     */
    private fun frameFloat(name: String, default: Float): Float {
        val src = getArg("source") ?: return default
        return src.getArgAsFloat(name, default)
    }

    /**
     * The typeface is loaded from app assets on the first call and cached in the companion, so
     * later calls and other instances reuse it.
     */
    private fun getFont(context: EvalContext): Typeface {
        font?.let { return it }
        return Typeface.createFromAsset(context.context.applicationContext.assets,
            "fonts/Oswald-Regular.ttf").also { font = it }
    }

    companion object {
        val TAG: String = LabelTextGL::class.java.toString()
        const val ARG_PANEL_ASPECT = "label_panel_aspect"
        const val VERTICAL_ANGLE = 1.5707963f
        const val VERTICAL_SCALE = 0.22f

        internal var uid: Long = GLUtilities.generateUid()

        /**
         * Shared by all LabelTextGL instances.
         */
        private var font: Typeface? = null

        /** Create a LabelTextGL node with the given source and label colour. */
        @JvmStatic
        fun create(source: Filter?, colour: Int): Filter = LabelTextGL().apply {
            // These defaults match the fallbacks in eval; mode 6 turns the vertical plate on.
            setArg("source", source)
            setArg("mode", 6)
            setArg("separation", 6f)
            setArg("random_seed", 7f)
            setArg("color1", colour)
            setArg(ARG_PANEL_ASPECT, 2.2f)
            setArg("offset_x", 0f)
            setArg("offset_y", 0f)
            setArg("scale_x", 0.32f)
        }

        // --- Random label text ------------------------------------------------------------

        private fun randomLetter(rnd: Random, n: Int) =
            (0 until n).joinToString("") { (65 + rnd.nextInt(26)).toChar().toString() }
        /**
         * randomLetter above maps 65 plus 0 to 25 to the uppercase letters A to Z. This helper
         * emits n decimal digits.
         */
        private fun randomDigit(rnd: Random, n: Int) =
            (0 until n).joinToString("") { rnd.nextInt(10).toString() }

        @JvmStatic
        fun randomLabel(seed: Int, slot: Int, isHorizontal: Boolean): String {
            if (!isHorizontal) return ""
            // The seed mixes slot and seed. For example, seed 7 gives 924 for slot 0 and 1901 for
            // slot 1.
            val rnd = Random(slot * 977 + seed * 131 + 7)
            // The format is chosen first from six options. The characters are then drawn from the
            // same generator, so they depend on which format was picked.
            return when (rnd.nextInt(6)) {
                0 -> "${randomDigit(rnd, 2)}.${randomDigit(rnd, 1)}-${randomLetter(rnd, 2)}${randomDigit(rnd, 2)}"
                1 -> "${randomLetter(rnd, 2)}-${randomDigit(rnd, 6)}"
                2 -> "SN ${randomDigit(rnd, 7)}"
                3 -> "REV ${randomDigit(rnd, 1)}.${randomDigit(rnd, 1)}-${randomDigit(rnd, 2)}"
                4 -> "${randomLetter(rnd, 2)}-${randomDigit(rnd, 3)}-${randomLetter(rnd, 2)}"
                else -> "20${randomDigit(rnd, 2)}.${randomDigit(rnd, 3)}"
            }
        }
    }
}
