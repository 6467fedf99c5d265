/*
 * Builds a filter that renders its source through the mirror_hyperbolic_sun GL program, with a pan
 * offset as its only effect input. create fills every view, model and tex transform arg plus the
 * two offsets. At render time completeProgram reads the offsets back from args and attaches them
 * to the program as u_PanX and u_PanY. All instances share one program uid, and the tile size is
 * fixed at 256.
 */
package com.bravotec.paplib.filter.mirror

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import kotlin.jvm.JvmStatic

class HyperbolicSunGL : ImageGeomTransformGL() {
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Effect.
        val offsetX = getFloat("offset_x", args, 0f)
        val offsetY = getFloat("offset_y", args, 0f)
        program.add("u_PanX", 21, offsetX)
        program.add("u_PanY", 21, offsetY)
    }

    public override fun copy(): Filter {
        val copy = HyperbolicSunGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String = "hyperbolic_sun_gl"

    override fun getProgramFileName(): String = "mirror_hyperbolic_sun"

    /**
     * Ignores args and returns the uid generated once for the class, so every instance maps to the
     * same program whatever its offsets.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return HyperbolicSunGL.uid
    }

    override fun getTileSize(): Int = 256

    companion object {
        val TAG: String = HyperbolicSunGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()
        @JvmStatic
        fun create(source: Filter): Filter {
            val filter = HyperbolicSunGL()

            filter.setArg("source", source)

            filter.setArg("view_x", 0f)
            filter.setArg("view_y", 0f)
            filter.setArg("view_angle", 0f)
            filter.setArg("view_scale", 1f)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_angle", 0f)
            // model_scale starts at 1.3, while the view and tex scales start at 1.
            filter.setArg("model_scale", 1.3f)
            filter.setArg("tex_x", 0f)
            filter.setArg("tex_y", 0f)
            filter.setArg("tex_angle", 0f)
            filter.setArg("tex_scale", 1f)

            // Effect.
            filter.setArg("offset_x", 0f)
            filter.setArg("offset_y", 0f)

            // Other
            filter.setArg("aspect_ratio", 1f)

            return filter
        }
    }
}
