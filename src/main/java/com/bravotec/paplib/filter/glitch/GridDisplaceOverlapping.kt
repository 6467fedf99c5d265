/*
 * Sets up a GPU overlapping grid-displacement glitch filter that reads the same arguments as
 * GridDisplace but loads its own shader file and uid. create writes the source, intensity,
 * dispersion, a model transform and a seed into named arguments. completeProgram later reads them
 * back as uniforms. Intensity blending is enabled, and the base is asked to supply the inverse
 * model transform.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import kotlin.jvm.JvmStatic
import java.util.HashMap

class GridDisplaceOverlapping : ImageGeomTransformGL() {

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return GridDisplaceOverlapping.uid
    }

    override fun getName(): String {
        return "glitch_grid_displace_overlapping"
    }

    override fun getProgramFileName(): String {
        return "glitch_grid_displace_overlapping"
    }

    override fun copy(): Filter {
        val copy = GridDisplaceOverlapping()
        copyChildren(copy)
        return copy
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }


    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val intensity = Filter.getFloat("intensity", args, 0.0f)
        // Squaring then scaling by 0.01 maps intensity 20 to 4 and 100 to 100. The uploaded value
        // is never negative.
        program.add("u_Intensity", 21, intensity * intensity * 0.01f)
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f))
        // A missing "dispersion" falls back to the inherited defaultIntensity field.
        program.add("u_Dispersion", 21, Filter.getFloat("dispersion", args, defaultIntensity))
    }

    companion object {
        val TAG = GridDisplaceOverlapping::class.java.toString()
        /**
         * One uid per class, so this filter's program is kept apart from GridDisplace's.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, intensity: Float, dispersion: Float, scale: Float): Filter {
            val sd = GridDisplaceOverlapping()
            sd.setArg("source", source)
            sd.setArg("intensity", intensity)
            sd.setArg("dispersion", dispersion)
            // The model offset is fixed at (1000, 1000); the caller controls only model_scale.
            sd.setArg("model_x", 1000f)
            sd.setArg("model_y", 1000f)
            sd.setArg("model_angle", 0f)
            sd.setArg("model_scale", scale)
            sd.setArg("random_seed", 0f)
            return sd
        }
    }
}
