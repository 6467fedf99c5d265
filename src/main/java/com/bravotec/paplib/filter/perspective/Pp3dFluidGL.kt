/*
 * Defines a height-map 3D filter that takes its height map from the wave-flow renderer instead of
 * the input picture, with no separate color map. It inherits the argument-driven light from
 * Pp3dHeightMap2GL. create applies the fluid preset and light through init2 first, then sets the
 * wave-flow arguments, so those later values overwrite any with the same name.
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

class Pp3dFluidGL : Pp3dHeightMap2GL() {
    override fun getName(): String = "pp3d_fluid"

    @Throws(IncorrectArgumentException::class, PropagateException::class)
    override fun prepareSources(reporter: Task?, bitmap: Bitmap?, args: HashMap<String, Value>, evalContext: EvalContext): Pair<Bitmap, Bitmap?> {
        return Pair(
            Pp3dWaveFlowGL.render(reporter, bitmap, args, evalContext),
            null
        )
    }

    companion object {
        const val DEFAULT_DEPTH = 3.1907895f
        const val DEFAULT_FLOW = 0.5f

        @JvmField
        val FLUID = Pp3dHeightMap2GL.preset(
            depth = DEFAULT_DEPTH,
            step = 0.04f,
            sourceColor = floatArrayOf(0.6666667f, 0.6666667f, 0.6666667f, 1.0f),
            depthOffset = 25f,
            offset = 35f
        )

        @JvmField
        val FLUID_LIGHT = Pp3dHeightMap2GL.Light(0f, 0f, 10f, 1f, 0.8231698f, 0.567828f, 0.26474053f, true)

        @JvmStatic
        fun create(filter: Filter?): Filter {
            val new = Pp3dFluidGL()
            // Runs before the setArg calls below so that they take effect last.
            Pp3dHeightMap2GL.init2(new, filter, FLUID, FLUID_LIGHT)
            new.setArg("intensity", DEFAULT_FLOW)
            new.setArg("offset_x", Constant(-0.0057635307f))
            new.setArg("offset_y", Constant(0.06340057f))
            new.setArg("scale_x", Constant(0.1f))
            new.setArg("glitch_angle", 0.0f)
            return new
        }
    }
}
