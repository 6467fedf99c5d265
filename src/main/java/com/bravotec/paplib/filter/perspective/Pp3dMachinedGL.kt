/*
 * Defines a height-map 3D filter whose heights come from running Pp3dDefectGL on the input, and
 * whose colors come from posterizing that defect output into a set number of layers. create
 * applies the machined preset and light through init2, then sets the defect and layer arguments.
 * Those values equal the fallbacks used in prepareSources, so a missing argument behaves like the
 * default.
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
import com.bravotec.paplib.filter.glitch.Pp3dDefectGL

import java.util.HashMap

class Pp3dMachinedGL : Pp3dHeightMap2GL() {
    override fun getName(): String = "pp3d_machined"

    @Throws(IncorrectArgumentException::class, PropagateException::class)
    override fun prepareSources(reporter: Task?, bitmap: Bitmap?, args: HashMap<String, Value>, evalContext: EvalContext): Pair<Bitmap, Bitmap?> {
        // Run the defect filter to get the height map
        val args2 = HashMap<String, Value>()
        // Maps this filter's argument names onto the defect filter's model_ names. glitch_angle is
        // negated, so 0.3 becomes -0.3.
        args2["mode"] = Value(Filter.getFloat("mode", args, 7046f))
        args2["random_seed"] = Value(Filter.getFloat("random_seed", args, 0f))
        args2["model_x"] = Value(Filter.getFloat("offset_x", args, 0f))
        args2["model_y"] = Value(Filter.getFloat("offset_y", args, 0f))
        args2["model_scale"] = Value(Filter.getFloat("scale_x", args, 1f))
        args2["model_angle"] = Value(-Filter.getFloat("glitch_angle", args, 0f))

        val source = runHelper(Pp3dDefectGL(), reporter, bitmap, args2, evalContext)

        // posterize source picture onto color map
        val layers = Math.round(Filter.getFloat(LAYERS, args, DEFAULT_LAYERS))

        // The layer count is rounded to the nearest integer, so 2.5 becomes 3. The first element
        // is the height map and the second the posterized color map.
        return Pair(source, Pp3dPosterizeSourceColors.posterize(reporter, source, layers, evalContext))
    }

    companion object {

        const val LAYERS = "pp3d_layers"
        const val DEFAULT_LAYERS = 3f

        @JvmField
        val MACHINED = Pp3dHeightMap2GL.preset(
            depth = 2.3f,
            step = 0.0f,
            sourceColor = floatArrayOf(1f, 1f, 1f, 1f),
            ambientColor = floatArrayOf(0.62f, 0.62f, 0.62f, 1f),

            depthOffset = 0.0f,
            view = floatArrayOf(0f, 0f, 1.04f, 0f)
        )

        @JvmField
        val MACHINED_LIGHT = Pp3dHeightMap2GL.Light(-10f, -6f, 4f)

        @JvmStatic
        fun create(filter: Filter?): Filter {
            val new = Pp3dMachinedGL()

            Pp3dHeightMap2GL.init2(new, filter, MACHINED, MACHINED_LIGHT)

            // The layer count is stored as a float; prepareSources rounds it back to an integer.
            new.setArg(LAYERS, DEFAULT_LAYERS)
            new.setArg("mode", 7046f)
            new.setArg("random_seed", 0f)
            new.setArg("offset_x", Constant(0f))
            new.setArg("offset_y", Constant(0f))
            new.setArg("scale_x", Constant(1f))
            new.setArg("glitch_angle", 0.0f)
            return new
        }
    }
}
