/*
 * Prepares the input for a height-map render. The input is downsampled so its longer side is 800
 * pixels, pixel-sorted by the "pp3d_sort" amount and then rendered through Pp3dSwirlGL.
 * prepareSources returns that image as the first of the pair and leaves the second null. create
 * applies the AMMONITE preset and light and sets the default sort, the twist, zero offsets, a
 * horizontal scale and the glitch angle.
 */
package com.bravotec.paplib.filter.perspective

import android.graphics.Bitmap
import com.bravotec.paplib.engine.Task
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.IncorrectArgumentException
import com.bravotec.paplib.filter.PropagateException
import com.bravotec.paplib.filter.Value
import java.util.HashMap

class Pp3dAmmoniteGL : Pp3dHeightMap2GL() {
    override fun getName(): String = "pp3d_ammonite"

    @Throws(IncorrectArgumentException::class, PropagateException::class)
    override fun prepareSources(task: Task?, source: Bitmap?,
                                args: HashMap<String, Value>,
                                evalContext: EvalContext): Pair<Bitmap?, Bitmap?> {
        // Without an input there is nothing to resample, so both sources are null.
        if (source == null) {
            return Pair(null, null)
        }
        val aspectRatio = 1f * source.width / source.height
        val sortHeight: Int
        val sortWidth: Int
        // The longer side is sorted at SORT_RESOLUTION pixels
        if (aspectRatio >= 1f) {
            sortWidth = SORT_RESOLUTION
            sortHeight = Math.round(1f * SORT_RESOLUTION / aspectRatio)
        } else {
            sortHeight = SORT_RESOLUTION
            sortWidth = Math.round(aspectRatio * SORT_RESOLUTION)
        }
        var sort_image = Pp3dSwirlGL.resample(task, source, sortWidth, sortHeight, evalContext)
        // The sort amount comes from the args and defaults to DEFAULT_SORT; the third argument is
        // always 0f here.
        sort_image = Pp3dPixelSort.sort(sort_image, Filter.getFloat(SORT, args, DEFAULT_SORT),
                0f)
        val render_image = Pp3dSwirlGL.render(task, sort_image, args, evalContext)
        return Pair(render_image, null)
    }

    companion object {
        const val DEFAULT_SORT = 0.21204399f
        const val DEFAULT_TWIST = 2.5f
        private const val SORT_RESOLUTION = 800

        @JvmField
        val AMMONITE = Pp3dHeightMap2GL.preset(
            5f,
            ambientColor = floatArrayOf(1f / 3f, 1f / 3f, 1f / 3f, 1f),
            sourceColor = floatArrayOf(2f / 3f, 2f / 3f, 2f / 3f, 1f),
            camera = Pp3dCamera.Lt3d(0f, 0f, -1f,  0.13916926f, 0.65646416f,
                    -0.014624322f, -0.0065692086f),
            view = floatArrayOf(-0.003230609f, -0.026247997f, 10.125013f, 0f))
        @JvmField
        val AMMONITE_LIGHT = Pp3dHeightMap2GL.Light(
            0f,
            0f,
            10f,
            1f,
            0.62289375f,
            0.44997704f,
            0.14759807f,
            true)

        const val SORT = "pp3d_sort"

        @JvmStatic
        fun create(filter: Filter): Filter {
            val pp = Pp3dAmmoniteGL()
            Pp3dHeightMap2GL.init2(pp, filter, AMMONITE, AMMONITE_LIGHT)
            pp.setArg(SORT, DEFAULT_SORT)
            // The twist default is stored under the "intensity" argument.
            pp.setArg("intensity", DEFAULT_TWIST)
            pp.setArg("offset_x", Constant(0f))
            pp.setArg("offset_y", Constant(0f))
            pp.setArg("scale_x", Constant(1.2302486f))
            pp.setArg("glitch_angle", 0f)
            return pp
        }
    }
}
