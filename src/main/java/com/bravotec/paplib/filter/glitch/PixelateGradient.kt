/*
 * Sets up the glitch_pixelate_gradient shader, a scaled pixelation whose only extra uniform is a
 * sub-aspect ratio factor. create stores the source and scale, and completeProgram turns the
 * stored ratio into an exponential factor. All instances share the companion's program uid.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import kotlin.math.pow

class PixelateGradient : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // The ratio is an exponent of 1.05, so each step multiplies by 5%. For example, 0 gives
        // 1.0, 20 about 2.65, -20 about 0.38, and the 100 fallback about 131.5. The factor is
        // always positive.
        val ratio = getFloat("sub_aspect_ratio", args, 100f)
        program.add("u_SubAspectRatio", 21, 1.05.pow(ratio.toDouble()).toFloat())
    }

    override fun getProgramFileName() = "glitch_pixelate_gradient"

    override fun isIntensityBlendable() = true

    /**
     * Ignores args and returns the class-wide uid shared by every instance.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun getName() = "glitch_pixelate_gradient"

    override fun copy(): Filter {
        val f = PixelateGradient()
        copyChildren(f)
        return f
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, scale: Float): Filter {
            val f = PixelateGradient()
            f.setArg("source", source)
            f.setArg("model_x", 0.0f)
            f.setArg("model_y", 0.0f)
            f.setArg("model_angle", 0.0f)
            f.setArg("model_scale", scale)
            f.setArg("sub_aspect_ratio", 0.0)
            f.initLocusFields()
            return f
        }

        val TAG = PixelateGradient::class.java.toString()
    }
}
