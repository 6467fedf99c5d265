/*
 * Sets up a square-tile mosaic shader over a source image. create stores a level count, a
 * tolerance and a model transform. completeProgram clamps the level count to an integer range and
 * turns the tolerance percentage into a fraction before adding both as uniforms. The base class
 * skips its own inverse model transform here but is asked to supply it.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

/**
 * mosaic tiling using squares
 */
class SquareMosaicGL : ImageGeomTransformGL() {

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        // Count is stored as a float, rounded to an int, then clamped to 1..7. The default 5.0
        // stays 5, 9.6 rounds to 10 and becomes 7, and 0.4 rounds to 0 and becomes 1.
        program.add("u_Levels", 10, Math.min(7, Math.max(1, Math.round(getFloat("count", args, DEFAULT_LEVELS)))))
        // Tolerance is a percentage: the default 25 becomes 0.25.
        program.add("u_Tolerance", 21, getFloat("tolerance", args, DEFAULT_THRESHOLD) * 0.01f)
    }

    override fun getName() = "glitch_square_mosaic"

    override fun copy(): Filter {
        val params = SquareMosaicGL()
        copyChildren(params)
        return params
    }

    override fun isIntensityBlendable(): Boolean = true

    /**
     * Together with the next override, this turns off the base class's inverse model transform and
     * asks it to supply that transform instead.
     */
    override fun doInverseModelTransform() = false

    override fun supplyInverseModelTransform() = true

    override fun getProgramFileName() = "glitch_square_mosaic"
    override fun getProgramUid(args: HashMap<String, Value>) = SquareMosaicGL.uid


    companion object {
        val TAG: String = SquareMosaicGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        const val DEFAULT_SCALE = 0.2f
        const val DEFAULT_LEVELS = 5.0f
        const val DEFAULT_THRESHOLD = 25.0f

        @JvmStatic
        fun create(source: Filter): Filter {
            val filter = SquareMosaicGL()
            filter.setArg("source", source)
            filter.setArg("count", DEFAULT_LEVELS)
            filter.setArg("tolerance", DEFAULT_THRESHOLD)
            filter.setArg("model_x", 0.0f)
            filter.setArg("model_y", 0.0f)
            filter.setArg("model_angle", 0.0f)
            filter.setArg("model_scale", DEFAULT_SCALE)
            return filter
        }
    }
}
