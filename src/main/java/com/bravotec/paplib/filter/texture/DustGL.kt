/*
 * Renders a dust texture with the texture_dust shader program on top of ImageGeomTransformGL,
 * whose geometry args come from the model_* keys. completeProgram adds this filter's intensity and
 * seed uniforms. Instances are built through create, which stores the source and placement as
 * named args that completeProgram later reads back by key.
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

class DustGL : ImageGeomTransformGL() {

    override fun getName(): String = "dust_gl"

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName(): String = "texture_dust"

    /**
     * Every instance returns the same class-wide uid whatever the args hold, so the program id
     * never varies with arguments.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // 21: float uniform
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, this.defaultIntensity))
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, this.defaultIntensity))
    }

    override fun copy(): Filter {
        val out = DustGL()
        copyChildren(out)
        return out
    }

    companion object {

        /**
         * Generated once when the companion is initialized and shared by all DustGL instances.
         */
        internal var uid = GLUtilities.generateUid()

        val TAG = DustGL::class.java.toString()

        @JvmStatic fun create(
            source: Filter?,
            intensity: Float,
            scale: Float,
            count: Int
        ): Filter {
            val filter = DustGL()

            // Model position and angle are fixed at zero and the seed at 0, so only source,
            // intensity and scale vary between calls.
            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_scale", scale)
            filter.setArg("model_angle", 0f)
            filter.setArg("random_seed", 0f)

            return filter
        }
    }

}
