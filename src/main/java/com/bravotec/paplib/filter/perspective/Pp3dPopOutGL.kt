/*
 * Builds a relief in which the image seems to pop out, using one shader program whose pass is
 * chosen by a stage number. At the head stage, preProcess runs nested instances of this class at
 * other stages to make gradient, pixelate, elevation-difference and colour bitmaps. It then
 * relights the colour bitmap twice through Pp3dHeightMap2GL, with the elevation bitmap as second
 * source. The first relief feeds the final pass, and the second is left in the args map for
 * completeProgram to bind on texture unit 1, so preProcess has to run on that map first.
 */
package com.bravotec.paplib.filter.perspective

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build

import com.bravotec.util.GLUtilities
import com.bravotec.util.GLFrameBufferWorker

import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.IncorrectArgumentException
import com.bravotec.paplib.filter.PropagateException
import com.bravotec.paplib.filter.Value

import kotlin.math.cos
import kotlin.math.sin

/**
 * "Pop out" height-map look. In the head stage the source is run through the
 * earlier passes of the `pp3d_pop_out` program, relit twice as height maps,
 * and the second relief is handed to the final pass on texture unit 1.
 */
class Pp3dPopOutGL : Pp3dHeightMap2GL() {

    override fun getName(): String = "pp3d_pop_out"

    override fun getProgramFileName(): String = "pp3d_pop_out"

    /**
     * Every stage shares this one id whatever the args; the stage only changes the u_Mode value
     * set in completeProgram.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun getTileSize(): Int = 512

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Throws(PropagateException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 width: Float, height: Float, evalContext: EvalContext) {
        fun floatArg(map: HashMap<String, Value>, key: String, default: Float): Float =
            Filter.getFloat(key, map, default)

        // The stage index selects which pass the shader runs.
        val stage = floatArg(args, STAGE, HEAD)
        program.add("u_Mode", 21, stage)

        // Only the head pass looks for the second relief. Nested stage passes, the debug pass
        // (stage 5) and a head pass with nothing stored all take the zero-transform branch.
        val h2 = if (stage == HEAD) getBitmap(H2_BITMAP, args, null) else null
        if (h2 != null) {
            program.addTexture(1, h2, floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f))
        } else {
            // No second texture: zero transform on a unit-sized texture.
            program.add("u_Tex1Transform", 33,
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f))
            program.add("u_Tex1Dim", 22, floatArrayOf(1f, 1f))
        }

        // GLITCH_KEYS indices 2 to 5 are offset_x, offset_y, scale_x and glitch_angle, and they
        // build both the forward and the inverse matrix.
        val offX = floatArg(args, GLITCH_KEYS[2], 0f)
        val offY = floatArg(args, GLITCH_KEYS[3], 0f)
        val scale = floatArg(args, GLITCH_KEYS[4], DEFAULT_GLITCH_SCALE)
        val angle = floatArg(args, GLITCH_KEYS[5], 0f)
        program.add("u_ShuffleTransform", 33,
            Pp3dAtriumGL.lt2d(offX, offY, scale, angle))
        program.add("u_InverseShuffleTransform", 33,
            Pp3dTunnelGL.inverseLt2d(offX, offY, scale, angle))

        // Pixelate grid: the glitch transform shifted by a rotated half cell.
        val c = cos(angle.toDouble()).toFloat()
        val s = sin(angle.toDouble()).toFloat()
        val halfC = c * 0.5f
        val halfS = s * 0.5f
        // With angle 0 and the default scale 0.05, c is 1 and s is 0, so the centre is (0.025 +
        // offX, 0.025 + offY).
        val centerX = (halfC - halfS) * scale + offX
        val centerY = (halfS + halfC) * scale + offY
        program.add("u_PixelateTransform", 33,
            Pp3dAtriumGL.lt2d(centerX, centerY, scale, angle))
        program.add("u_InversePixelateTransform", 33,
            Pp3dTunnelGL.inverseLt2d(centerX, centerY, scale, angle))
        // Indices 0 and 1 are intensity and random_seed, falling back to 0.12 and 7.
        program.add("u_Intensity", 21, floatArg(args, GLITCH_KEYS[0], DEFAULT_AMOUNT))
        program.add("u_Seed", 21, floatArg(args, GLITCH_KEYS[1], DEFAULT_SEED))
    }

    @Throws(IncorrectArgumentException::class, PropagateException::class)
    override fun preProcess(progress: Task?, bitmap: Bitmap?, args: HashMap<String, Value>,
                            evalContext: EvalContext): Bitmap? {
        // Runs one pass of this filter's own program, carrying over the glitch args.
        fun runStage(stage: Float, source: Bitmap?, squareAspect: Boolean): Bitmap? {
            // Only the six glitch keys are copied, so the stage passes ignore the outer call's
            // height-map args. Their stage is never HEAD, so they skip the intermediate work
            // below.
            val stageArgs = HashMap<String, Value>()
            for (key in GLITCH_KEYS) {
                val value = args[key]
                if (value != null) stageArgs[key] = value
            }
            stageArgs[STAGE] = Value(stage)
            if (squareAspect) {
                stageArgs["aspect_ratio"] = Value(1f)
            }
            return Pp3dHeightMapGL.runHelper(Pp3dPopOutGL(), progress, source, stageArgs, evalContext)
        }

        // Only the head stage prepares the intermediate bitmaps.
        if (getFloat(STAGE, args, HEAD) != HEAD) return bitmap

        // Gradient, then pixelate of that gradient, then elevation difference all use aspect ratio
        // 1, while the colour pass reads the original source with no override.
        val pixelated = runStage(PIXELATE, runStage(GRADIENT, bitmap, true), true)
        val elevation = runStage(ELEVATION_DIFF, pixelated, true)
        val colour = runStage(COLOUR, bitmap, false)

        val debug = getFloat("pp3d_hm_debug", args, 0f)
        // Debug 1 shows colour, 2 shows elevation and 3 or more shows pixelated. Writing
        // DEBUG_STAGE into args makes a later completeProgram on this map send mode 5.
        if (debug > 0f) {
            // Debug view of the intermediate stages.
            args[STAGE] = Value(DEBUG_STAGE)
            if (debug < 1.5f) return colour
            if (debug < 2.5f) return elevation
            return pixelated
        }

        // Height-map relief of the colour pass, using the elevation pass as second source.
        fun preProcessRelief(r: Float, g: Float, b: Float, lightTx: Float): Bitmap? {
            // The copy keeps the caller's height-map settings. Dropping source and STAGE lets
            // colour be the relief's source and keeps the stage key out of Pp3dHeightMap2GL.
            val reliefArgs = HashMap(args)
            reliefArgs.remove("source")
            reliefArgs.remove(STAGE)
            reliefArgs["source2"] = Value(elevation)
            reliefArgs["pp3d_hm_source_r"] = Value(r)
            reliefArgs["pp3d_hm_source_g"] = Value(g)
            reliefArgs["pp3d_hm_source_b"] = Value(b)
            reliefArgs["pp3d_hm2_light_tx"] = Value(lightTx)
            return Pp3dHeightMapGL.runHelper(Pp3dHeightMap2GL(), progress, colour, reliefArgs, evalContext)
        }

        // The first relief uses the red-heavy weights and light x of -6 that match POP_OUT and the
        // light in create. The second mirrors the light to +6 and weights green and blue.
        val settled = preProcessRelief(1f, 0.1f, 0.15f, -6f)
        // Second relief, read by the final pass as texture unit 1.
        val h2Bitmap = preProcessRelief(0.1f, 0.95f, 0.95f, 6f)
        args[H2_BITMAP] = Value(h2Bitmap)
        return settled
    }

    companion object {
        private const val H2_BITMAP = "pp3d_pop_h2_bitmap"

        /** Pass selector, passed to the shader as `u_Mode`. */
        private const val STAGE = "pp3d_pop_stage"
        private const val HEAD = 4f
        private const val PIXELATE = 1f
        private const val GRADIENT = 0f
        private const val COLOUR = 3f
        private const val ELEVATION_DIFF = 2f
        private const val DEBUG_STAGE = 5f

        private val GLITCH_KEYS = arrayOf("intensity", "random_seed", "offset_x", "offset_y", "scale_x", "glitch_angle")

        const val DEFAULT_AMOUNT = 0.12f
        const val DEFAULT_SEED = 7f
        const val DEFAULT_GLITCH_SCALE = 0.05f

        internal var uid = GLUtilities.generateUid()

        /** Default look of this filter. */
        @JvmField
        val POP_OUT = Pp3dHeightMap2GL.preset(
            0.8f,
            0f,
            floatArrayOf(1f, 0.10f, 0.15f, 1f),
            floatArrayOf(0.30f, 0.30f, 0.30f, 1f),
            view = floatArrayOf(0f, 0f, 1.06f, 0f),
        )

        /**
         * Sets the shared height-map look, then the six glitch args with the same defaults
         * completeProgram falls back to.
         */
        @JvmStatic
        fun create(filter: Filter): Filter {
            val g = Pp3dPopOutGL()
            val look = Pp3dHeightMap2GL.Light(tx = -6f, ty = -2f, tz = 2f)
            Pp3dHeightMap2GL.init2(g, filter, POP_OUT, look)
            g.setArg("intensity", DEFAULT_AMOUNT)
            g.setArg("random_seed", DEFAULT_SEED)
            g.setArg("offset_x", Constant(0f))
            g.setArg("offset_y", Constant(0f))
            g.setArg("scale_x", Constant(DEFAULT_GLITCH_SCALE))
            g.setArg("glitch_angle", 0f)
            return g
        }
    }
}
