/*
 * Renders Perlin-style grain with the texture_perlin_grain shader. create stores source,
 * intensity, scale and count as args, and completeProgram turns intensity and count into uniforms
 * on top of the geometry handled by ImageGeomTransformGL. The shared companion uid identifies the
 * program for every instance.
 */
package com.bravotec.paplib.filter.texture

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class PerlinGrainGL : ImageGeomTransformGL() {

    override fun getName(): String = "perlin_grain_gl"

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName(): String = "texture_perlin_grain"

    override fun getProgramUid(args: HashMap<String, Value>) = uid

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // Falls back to the base class defaultIntensity when no intensity arg is set.
        val intensity = Filter.getFloat("intensity", args, this.defaultIntensity)
        // count defaults to 3 when absent and goes to the shader unchanged.
        val count = Filter.getInt("count", args, 3)
        // 21: float uniform, 10: int uniform
        program.add("u_Intensity", 21, intensity * intensity * 0.01f)
        program.add("u_Count", 10, count)
    }

    override fun copy(): Filter {
        val out = PerlinGrainGL()
        copyChildren(out)
        return out
    }

    companion object {

        internal var uid = GLUtilities.generateUid()

        val TAG = PerlinGrainGL::class.java.toString()

        @JvmStatic fun create(
            source: Filter?,
            intensity: Float,
            scale: Float,
            count: Int
        ): Filter {
            val filter = PerlinGrainGL()

            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            // Position and angle are pinned at zero, so only scale and count come from the caller
            // besides source and intensity.
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_scale", scale)
            filter.setArg("model_angle", 0f)
            filter.setArg("count", count)

            return filter
        }
    }

}
