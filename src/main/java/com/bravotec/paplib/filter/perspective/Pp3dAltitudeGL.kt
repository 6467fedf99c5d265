/*
 * Renders a height-map wireframe colored by altitude with a GL program loaded from a shader file.
 * preProcess first builds a height map through a plain Pp3dHeightMap2GL helper and blurs it.
 * completeProgram then loads fixed camera, view and wireframe constants into the program's
 * uniforms, along with the palette padded to 16 RGBA entries. The companion holds the defaults, a
 * palette parser that accepts several argument shapes, and a 4x4 matrix inverter that runs once to
 * build the inverse camera. getProgramUid returns the companion's single uid whatever the
 * arguments are.
 */
package com.bravotec.paplib.filter.perspective

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Color
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.IncorrectArgumentException
import com.bravotec.paplib.filter.PropagateException
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLUtilities
import com.bravotec.util.GLFrameBufferWorker
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class Pp3dAltitudeGL : Pp3dHeightMap2GL() {
    override fun getName(): String = "pp3d_altitude"

    override fun getProgramFileName(): String = "pp3d_wireframe_altitude"

    override fun getProgramString(args: HashMap<String, Value>,
                                  evalContext: EvalContext,
                                  passHandler: ImageTransformGL.MultiPassHandler): String {
        return getProgramStringFromFile(evalContext, getProgramFileName())
    }

    @TargetApi(11)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 scale: Float, offset: Float, evalContext: EvalContext) {
        program.add("u_InverseModel3DTransform", 34, INVERSE_CAMERA)
        val wfView = WF_VIEW
        // The inverse 2D view is built from the four WF_VIEW components in order.
        program.add("u_InverseViewTransform", 33, Pp3dTunnelGL.inverseLt2d(wfView[0], wfView[1], wfView[2], wfView[3]))
        program.add("u_Intensity", 21, WF_INTENSITY)
        program.add("u_Rezolution", 21, WF_REZOLUTION)
        program.add("u_Thickness", 21, WF_THICKNESS)
        program.add("u_MaxIter", 10, 1000)

        val colors = palette(args)
        // The count is clamped to 1..16, so a 20-color palette uses only its first 16 entries;
        // palette() never returns an empty array, so the index below stays valid.
        val paletteCount = min(16, max(1, colors.size))

        // Pads the palette to 16 entries by repeating its last color
        val flatPalette = FloatArray(16 * 4)
        for (i in 0 until flatPalette.size / 4) {
            val color = colors[min(i, paletteCount - 1)]
            // Channels are scaled from 0..255 to 0..1, so a red of 255 becomes 1.0, and each color
            // takes four consecutive floats in RGBA order.
            flatPalette[i * 4 + 0] = Color.red(color) / 255f
            flatPalette[i * 4 + 1] = Color.green(color) / 255f
            flatPalette[i * 4 + 2] = Color.blue(color) / 255f
            flatPalette[i * 4 + 3] = Color.alpha(color) / 255f
        }
        program.add("u_Palette", 240, flatPalette)
        // The shader gets the real count as a float, so it can tell distinct entries from padding.
        program.add("u_PaletteCount", 21, paletteCount.toFloat())
    }

    @Throws(IncorrectArgumentException::class, PropagateException::class)
    override fun preProcess(task: Task?, source: Bitmap?,
                            args: HashMap<String, Value>, evalContext: EvalContext): Bitmap? {
        // Removing "source" on a copy gives the helper its own argument map and leaves the
        // caller's map unchanged.
        val sourceArgs = HashMap(args)
        sourceArgs.remove("source")

        val height_map = runHelper(Pp3dHeightMap2GL(), task, source, sourceArgs, evalContext)
        // The height map is smoothed by the fixed WF_SMOOTHEN amount of 0.01 before the wireframe
        // pass uses it.
        return blur(task, height_map, WF_SMOOTHEN, evalContext)
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    companion object {
        const val PALETTE = "palette"

        @JvmField
        val DEFAULT_PALETTE = intArrayOf(
                Pp3dHeightMapGL.argb(0.1686f, 0.0431f, 0.2078f, 1f),
                Pp3dHeightMapGL.argb(0.251f, 0.251f, 0.6353f, 1f),
                Pp3dHeightMapGL.argb(0.2706f, 0.4235f, 0.8941f, 1f),
                Pp3dHeightMapGL.argb(0.251f, 0.6f, 1f, 1f),
                Pp3dHeightMapGL.argb(0.1294f, 0.7765f, 0.8784f, 1f),
                Pp3dHeightMapGL.argb(0.098f, 0.8902f, 0.7216f, 1f),
                Pp3dHeightMapGL.argb(0.2824f, 0.9725f, 0.5059f, 1f),
                Pp3dHeightMapGL.argb(0.5294f, 0.9804f, 0.3137f, 1f),
                Pp3dHeightMapGL.argb(0.7333f, 0.9569f, 0.2078f, 1f),
                Pp3dHeightMapGL.argb(0.8784f, 0.8667f, 0.2157f, 1f),
                Pp3dHeightMapGL.argb(0.9804f, 0.7255f, 0.2196f, 1f),
                Pp3dHeightMapGL.argb(0.9882f, 0.5529f, 0.1569f, 1f),
                Pp3dHeightMapGL.argb(0.9373f, 0.349f, 0.0627f, 1f),
                Pp3dHeightMapGL.argb(0.8392f, 0.2078f, 0.0235f, 1f),
                Pp3dHeightMapGL.argb(0.6745f, 0.0863f, 0f, 1f),
                Pp3dHeightMapGL.argb(0.4627f, 0.0196f, 0f, 1f),
            )

        private const val WF_INTENSITY = 5f
        private const val WF_REZOLUTION = 180f

        private const val WF_SMOOTHEN = 0.01f
        private val WF_VIEW = floatArrayOf(0.032301225f, -0.17077386f, 60.03407f, 0f)
        private const val WF_THICKNESS = 0.029493023f

        /**
         * The camera is given column-major and inverted once, when the class is initialized.
         */
        private val INVERSE_CAMERA =
                inverse4(floatArrayOf(0.22727507f, 0f, 0f, 0f, 0.0016815133f, 0.10494767f, 0.20159543f, 0f, 0f, -0.20160244f, 0.10494402f, 0f, 0f, 0f, -5f, 1f))

        @JvmField
        public val ALTITUDE = run {
            Pp3dHeightMap2GL.preset(
                camera = Pp3dCamera.Lt3d(0f, 0f, -1f,  0.40440306f, 2.9775245f,
                    -0.028841645f, -5.4085097f))
        }

        @JvmStatic
        fun create(filter: Filter): Filter {
            val pp = Pp3dAltitudeGL()
            // The filter is set up with the ALTITUDE preset and DEFAULT_LIGHT, and the default
            // palette is then stored as a Constant.
            Pp3dHeightMap2GL.init2(pp, filter, ALTITUDE, DEFAULT_LIGHT)
            pp.setArg(PALETTE, Constant(DEFAULT_PALETTE))
            return pp
        }

        // Accepts an IntArray or a list or array of numbers; falls back to the default palette
        fun palette(args: HashMap<String, Value>): IntArray {
            // A list or array that holds any non-number falls back to the default palette, and
            // numbers are truncated by toInt, so 2.9 becomes 2.
            val value = args[PALETTE]?.value
            var palette: IntArray? = null
            if (value is IntArray) {
                palette = value
            } else if ((value is List<*>) && value.all { it is Number }) {
                palette = IntArray(value.size) { (value[it] as Number).toInt() }
            } else if ((value is Array<*>) && value.all { it is Number }) {
                palette = IntArray(value.size) { (value[it] as Number).toInt() }
            }
            return if (palette == null || palette.isEmpty()) DEFAULT_PALETTE else palette
        }

        /**
         * Every instance reports this one id from getProgramUid.
         */
        internal var uid = GLUtilities.generateUid()

        // Inverts a column-major 4x4 matrix by Gauss-Jordan elimination with partial pivoting
        private fun inverse4(m: FloatArray): FloatArray {
            // Each row has eight columns and holds the augmented matrix [M | I] in doubles.
            val n = Array<DoubleArray>(4) { DoubleArray(4 * 2) { 0.0 } }

            for (row in 0..3) {
                for (column in 0..4 * 2 - 1) {
                    // The matrix is read column-major: element (row, column) sits at m[row + 4 *
                    // column].
                    n[row][column] = if (column < 4) m[row + 4 * column].toDouble() else if (column - 4 == row) 1.0 else 0.0
                }
            }

            for (i in 0..3) {
                var pivot = i
                // The pivot is the row from i down to 3 with the largest absolute value in column
                // i, which limits rounding error.
                for (c in (i + 1)..3) { if (abs((n[c][i])) > abs((n[pivot][i]))) pivot = c }

                // The also idiom swaps rows i and pivot in place.
                n[i] = n[pivot].also { n[pivot] = n[i] }

                val div = n[i][i]
                for (c in 0..4 * 2 - 1) { n[i][c] /= div }

                // Column i is cleared from every other row, so the left half becomes the identity
                // and the right half becomes the inverse.
                for (c in 0..3) {
                    if (c != i) {
                        val mul = n[c][i]
                        if (mul != 0.0)
                            for (k in 0..4 * 2 - 1) { n[c][k] -= mul * n[i][k] }
                    }
                }
            }

            val o = FloatArray(16)
            for (row in 0..15) {
                // The inverse is written back column-major: output index 6 reads row 2, augmented
                // column 5, which is inverse column 1.
                o[row] = n[row % 4][row / 4 + 4].toFloat()
            }

            return o
        }
    }
}
