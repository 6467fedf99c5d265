/*
 * Sets up a geometric GL transform that runs the "light_caustics" shader program. The uniforms for
 * intensity, seed, dispersion, regularity, vignetting, a color and a count come from the filter's
 * arguments. The static create fills in every argument, so an instance it builds starts from a
 * full set and not from completeProgram's fallbacks. copy clones the children into a fresh
 * instance.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class CausticsGL : ImageGeomTransformGL() {

    override fun getName() = "caustics_gl"

    override fun isIntensityBlendable() = true

    override fun getProgramFileName() = "light_caustics"

    /**
     * All instances share one uid from the companion, whatever the args.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long  = uid

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, getFloat("intensity", args, defaultIntensity))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0.0f))
        program.add("u_Dispersion", 21, getFloat("dispersion", args, 30.0f))
        program.add("u_Regularity", 21, getFloat("regularity", args, 10.0f))
        program.add("u_Vignetting", 21, getFloat("vignetting", args, 0.0f))
        // If color1 is missing it falls back to -1, the same value create passes.
        program.add("u_Color1", 24, getInt("color1", args, -1).colorToFloat4())
        program.add("u_Count", 10, getInt("count", args, 1))
    }

    override fun copy(): Filter {
        val newFilter = CausticsGL()
        copyChildren(newFilter)
        return newFilter
    }

    companion object {
        val TAG: String = CausticsGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, intensity: Float, scale: Float): Filter {
            val filter = CausticsGL()
            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            // completeProgram here never reads the model_* args. They are stored with the rest of
            // the argument set.
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_scale", scale)
            filter.setArg("model_angle", 0f)
            filter.setArg("random_seed", 0f)
            // These values override completeProgram's fallbacks. An instance from create uploads
            // regularity 80 and dispersion 0, while one without those args would upload 10 and 30.
            filter.setArg("regularity", 80.0f)
            filter.setArg("dispersion", 0f)
            filter.setArg("vignetting", 0f)
            filter.setArg("color1", -1)
            filter.setArg("count", 1)
            return filter
        }
    }
}
