/*
 * Configures a GPU block-corruption effect: create stores named arguments on a new instance, and
 * at render time completeProgram reads them back from the args map with its own fallbacks and
 * uploads them as uniforms of the program named by getProgramFileName. Because the class extends
 * ImageGeomTransformGL, create also sets the model_x, model_y, model_angle and model_scale
 * arguments before calling initLocusFields. Every instance reports the same program uid from the
 * companion, so the uid does not vary with the arguments.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class BlockCorrupt2 : ImageGeomTransformGL() {
    override fun getName(): String = "glitch_block_corrupt2b"
    override fun getProgramFileName(): String = "glitch_block_corrupt2b"
    override fun isIntensityBlendable(): Boolean = true
    /**
     * Builds a fresh instance and passes it to copyChildren; the class declares no instance fields
     * of its own, so nothing else is copied here.
     */
    override fun copy(): Filter {
        val result = BlockCorrupt2()
        copyChildren(result)
        return result
    }

    /**
     * Returns the companion uid whatever args holds, so all instances and argument sets share one
     * program identity.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val distortion = getFloat("distortion", args, defaultIntensity)
        // variability defaults to 100 - regularity
        val regularity = getFloat("regularity", args, 100f)
        // Example: with regularity 30 and no variability argument, variability becomes 70; with
        // neither key present it is 100 - 100 = 0.
        val variability = getFloat("variability", args, 100f - regularity)
        val intensity = getFloat("intensity", args, defaultIntensity)
        val perturbData = getFloat("perturbation", args, 0f)
        val lowResPaint = getFloat("lowres_color_bleed", args, 0f)
        val radiusVariance = 0f
        val count = getInt("count", args, 1)
        program.add("u_RadiusVariability", 21, radiusVariance)
        program.add("u_Variability", 21, variability)
        program.add("u_Distortion", 21, distortion)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Perturbation", 21, perturbData)
        program.add("u_LowResColorBleed", 21, lowResPaint)
        program.add("u_Seed", 21, getFloat("random_seed", args, defaultIntensity))
        program.add("u_Count", 10, count)
    }

    companion object {
        /**
         * Sets every argument completeProgram reads except perturbation and variability, so these
         * fall back to 0 and to 100 minus regularity; initLocusFields runs only after all
         * arguments are in place.
         */
        fun create(source: Filter?, count: Int, regularity: Float, intensity: Float, scale: Float): Filter {
            val result = BlockCorrupt2()
            result.setArg("source", source)
            result.setArg("count", count)
            result.setArg("regularity", regularity)
            result.setArg("intensity", intensity)
            result.setArg("distortion", 0f)
            result.setArg("model_x", 0f)
            result.setArg("model_y", 0f)
            result.setArg("model_angle", 0f)
            result.setArg("model_scale", scale)
            result.setArg("balance", 0f)
            result.setArg("radius_variability", 0f)
            result.setArg("lowres_color_bleed", 0f)
            result.setArg("random_seed", 0f)
            result.initLocusFields()
            return result
        }

        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float, perturbation: Float): Filter {
            val result = create(source, count, regularity, intensity, scale)
            result.setArg("perturbation", perturbation)
            result.setArg("count", 3)
            return result
        }

        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float, perturbation: Float, radiusVariability: Float, balance: Float): Filter {
            // Chains through the six-argument overload, then adds balance and radius_variability
            // on top of its result.
            val result = create(source, count, regularity, intensity, scale, perturbation)
            result.setArg("balance", balance)
            result.setArg("radius_variability", radiusVariability)
            return result
        }

        val TAG: String = BlockCorrupt2::class.java.toString()
        /**
         * Generated once when the companion is initialized and returned by getProgramUid for every
         * instance.
         */
        internal var uid = GLUtilities.generateUid()
    }

}
