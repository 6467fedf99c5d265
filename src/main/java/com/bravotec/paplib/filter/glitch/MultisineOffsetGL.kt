/*
 * Configures the glitch_multisine_offset shader: intensity and dispersion are passed as scalars,
 * and an optional second bitmap is bound as an extra texture fitted to the output's aspect ratio.
 * create takes intensity, position and scale from its caller and starts dispersion at 0. It never
 * sets source2, so the extra texture stays unbound until a caller adds that arg.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class MultisineOffsetGL : ImageGeomTransformGL() {
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21,
                getFloat("intensity", args, 0.0f))
        program.add("u_Dispersion", 21,
                getFloat("dispersion", args, 0.0f))
        // source2 is optional, and when it is absent the method binds nothing at texture index 1.
        val source2 = getBitmap("source2", args, null)
        if (null != source2) {
            // Dividing the Int width by a Float height keeps the ratio fractional, so 1920 x 1080
            // gives about 1.778 rather than 1. The output ratio outWidth / outHeight is passed
            // next to it to build the fit transform for the texture.
            val ratio = source2.width / source2.height.toFloat()
            val texTransform = ImageTransformGL.getFitTransform(ratio, outWidth / outHeight, 0f, 0f, 1.0f, 0f).array
            program.addTexture(1, source2, texTransform)
        }
    }

    override fun copy(): Filter {
        val filter: Filter = MultisineOffsetGL()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String {
        return "glitch_multisine_offset"
    }

    override fun getProgramFileName(): String {
        return "glitch_multisine_offset"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, intensity : Float, tx :Float, ty: Float, scale :Float): Filter {
            val f = MultisineOffsetGL()
            f.setArg("source", source)
            f.setArg("intensity", intensity)
            f.setArg("dispersion", 0f)
            f.setArg("model_x", tx)
            f.setArg("model_y", ty)
            f.setArg("model_scale", scale)
            f.setArg("model_angle", 0f)
            return f
        }

        val TAG = MultisineOffsetGL::class.java.toString()
    }
}
