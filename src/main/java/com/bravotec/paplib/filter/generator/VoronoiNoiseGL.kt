/*
 * Configures shader-drawn Voronoi cell noise in two colours that needs no source image.
 * completeProgram reads the stored arguments, converts them and adds one uniform per value to the
 * program. The companion's create presets colours, scale and cell count, with a middle regularity
 * and full posterize levels. All instances share one program id.
 */
package com.bravotec.paplib.filter.generator

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class VoronoiNoiseGL : ImageGeomTransformGL() {

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun getProgramFileName(): String {
        return "generator_voronoi_noise"
    }

    // Uniform type codes: 10 = int, 21 = float, 24 = float vec4.
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val color1 = getInt("color1", args, Color.BLACK)
        val color2 = getInt("color2", args, Color.WHITE)

        // Unlike the sine-wave and Truchet generators, count is sent unchanged, not reduced by
        // one.
        val count = getInt("count", args, 1)
        // Despite its name, this holds variability: the preset 50 sends 50, 80 would send 20 and
        // the default 0 sends 100.
        val regularity = 100f - getFloat("regularity", args, 0.0f)
        // Falls back to 256 levels when absent, the same value create stores.
        val posterizeCount = getFloat("posterize_cout", args, 256.0f)

        program.add("u_Count", 10, count)
        program.add("u_Color1", 24, colorToFloat4(color1))
        program.add("u_Color2", 24, colorToFloat4(color2))
        program.add("u_Variability", 21, regularity)
        program.add("u_PosterizeCount", 21, posterizeCount)
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val filter = VoronoiNoiseGL()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String {
        return "voronoi_noise_gl"
    }

    companion object {
        val TAG = VoronoiNoiseGL::class.java.toString()

        /**
         * Created once with the companion and returned by getProgramUid for every argument set.
         */
        internal var uid = GLUtilities.generateUid()

        fun create(color1: Int, color2: Int, scale: Float, count: Int): Filter {
            return VoronoiNoiseGL().apply {
                setArg("color1", color1)
                setArg("color2", color2)
                setArg("model_x", 0f)
                setArg("model_y", 0f)
                setArg("model_scale", scale)
                setArg("model_angle", 0f)
                setArg("aspect_ratio", 1.0f)
                setArg("count", count)
                setArg("regularity", 50f)
                setArg("posterize_cout", 256.0f)
            }
        }
    }
}
