/*
 * A Pp3dHeightMap2GL variant whose first source is the input passed through
 * Pp3dRgbOffsetGL.render, with the second source left null. create applies the CHROMATIC preset
 * and light and sets equal small offsets on both axes, a scale of 1 and a glitch angle of 0.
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

class Pp3dChromaticGL : Pp3dHeightMap2GL() {
    override fun getName(): String = "pp3d_chromatic"

    @Throws(IncorrectArgumentException::class, PropagateException::class)
    override fun prepareSources(task: Task?, source: Bitmap?,
                                args: HashMap<String, Value>,
                                evalContext: EvalContext): Pair<Bitmap?, Bitmap?> {
        // The source, which may be null, and the args go to the render call unchanged.
        val result = Pp3dRgbOffsetGL.render(task, source, args, evalContext)
        return Pair(result, null)
    }

    companion object {
        @JvmField
        val CHROMATIC = Pp3dHeightMap2GL.preset(
            5f, 0f,
            floatArrayOf(1f, 1f, 1f, 1f),
            floatArrayOf(2f / 3f, 2f / 3f, 2f / 3f, 1f),
            bias = 2f,
            camera = Pp3dCamera.Lt3d(0f, 0f, -1f, 1.089f, 0f, 0f, 0f))
        @JvmField
        val CHROMATIC_LIGHT = Pp3dHeightMap2GL.Light(
            0f,
            0f,
            10f,
            1f,
            0.18365358f,
            0.3362443f,
            0.01822806f,
            true)

        @JvmStatic
        fun create(filter: Filter): Filter {
            val pp = Pp3dChromaticGL()
            Pp3dHeightMap2GL.init2(pp, filter, CHROMATIC, CHROMATIC_LIGHT)
            // Offsets of 0.05 on both x and y.
            pp.setArg("offset_x", Constant(0.05f))
            pp.setArg("offset_y", Constant(0.05f))
            pp.setArg("scale_x", Constant(1f))
            pp.setArg("glitch_angle", 0.0f)

            return pp
        }
    }
}
