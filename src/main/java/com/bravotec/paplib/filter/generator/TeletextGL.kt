/*
 * Configures a shader-drawn teletext-style pattern that needs no source image, passing only two
 * float uniforms derived from the stored arguments. The companion's create presets position,
 * scale, angle and aspect ratio along with a caller-chosen regularity. All instances share one
 * program id.
 */
package com.bravotec.paplib.filter.generator

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.math.tan

class TeletextGL : ImageGeomTransformGL() {

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun getProgramFileName(): String {
        return "generator_teletext"
    }

    // Uniform type code 21 = float.
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        val regularity = getFloat("regularity", args, 0.0f)
        // Higher regularity means lower variability: regularity 30 sends 70 and the default 0
        // sends 100.
        val variability = 100f - regularity
        val perspective = getFloat("perspective", args, 0.0f)
        // Same cotangent mapping as the other generators: perspective 0.25 radians gives about
        // 3.92, and 0 gives a huge but finite value.
        val tangle = tan(Math.PI / 2 - perspective).toFloat()

        program.add("u_Variability", 21, variability)
        program.add("u_Perspective", 21, tangle)
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val filter = TeletextGL()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String {
        return "teletext_gl"
    }

    companion object {
        val TAG = TeletextGL::class.java.toString()

        /**
         * Generated once when the companion is initialised and returned by getProgramUid for every
         * instance.
         */
        internal var uid = GLUtilities.generateUid()

        fun create(regularity: Float): Filter {
            return TeletextGL().apply {
                setArg("model_x", 0f)
                setArg("model_y", 0f)
                setArg("model_scale", 1.0f)
                setArg("model_angle", 0f)
                setArg("aspect_ratio", 1.0f)
                setArg("posterize_cout", 256.0f)
                setArg("regularity", regularity)
                setArg("perspective", 0f)
            }
        }
    }
}
