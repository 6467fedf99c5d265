/*
 * Configures the distortion-based iterated-cells shader pass. It shares argument keys and the
 * factory chain with the plain iterated-cells filter, but it loads a different program file and
 * reads no distortion argument. completeProgram reads regularity, intensity, perturbation, colour
 * bleed, seed and count, derives variability from regularity when none is given, and uploads them
 * as uniforms, squaring and scaling the intensity first. The factories carry no @JvmStatic, so
 * Java callers reach them through the Companion object. All instances share one program uid.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class IteratedDistortedCellsGL : ImageGeomTransformGL() {

    override fun getName(): String {
        return "glitch_distorted_iterated_cells"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    //do we need to adjust viewport for correct locus?
    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "glitch_iterated_cells_by_distortion"
    }

    override fun getProgramUid(args:HashMap<String, Value>): Long {
        return uid
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        val regularity = Filter.getFloat("regularity", args, 100f)
        // With regularity 40 and no variability key, variability becomes 60; with neither key set
        // it is 0.
        val variability = Filter.getFloat("variability", args, 100f - regularity)
        val intensity = Filter.getFloat("intensity", args, defaultIntensity)
        val perturbation = Filter.getFloat("perturbation", args, 0f)
        val lowResColorBleed = Filter.getFloat("lowres_color_bleed", args, 0f)

        val radiusVariability = 0f
        program.add("u_RadiusVariability", 21, radiusVariability)
        program.add("u_Variability", 21, variability)
        // Intensity is squared and scaled by 0.001 before upload, so 50 becomes 2.5, 100 becomes
        // 10, and doubling the argument quadruples the uniform.
        program.add("u_Intensity", 21, intensity * intensity * 0.001f)
        program.add("u_Perturbation", 21, perturbation)
        program.add("u_LowResColorBleed", 21, lowResColorBleed)
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, defaultIntensity))

        val count = Filter.getInt("count", args, 1)
        program.add("u_Count", 10, count)
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = IteratedDistortedCellsGL::class.java.toString()

        /**
         * Sets the model position and angle to 0 and the model scale to the given scale, then
         * calls initLocusFields once all keys are in place.
         */
        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float): Filter {
            val f = IteratedDistortedCellsGL()
            f.setArg("source", source)
            f.setArg("count", count)
            f.setArg("regularity", regularity)
            f.setArg("intensity", intensity)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_angle", 0f)
            f.setArg("model_scale", scale)
            f.setArg("balance", 0f)
            f.setArg("radius_variability", 0f)
            f.setArg("lowres_color_bleed", 0f)
            f.setArg("random_seed", 0f)
            f.initLocusFields()
            return f
        }

        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float, perturbation: Float): Filter {
            val f = create(source, count, regularity, intensity, scale)
            f.setArg("perturbation", perturbation)
            f.setArg("count", count)

            return f
        }

        /**
         * Chains through the six-argument overload, which itself chains through the five-argument
         * one, and then adds balance and radius_variability.
         */
        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float, perturbation: Float, radiusVariability: Float, balance: Float): Filter {
            val f = create(source, count, regularity, intensity, scale, perturbation)
            f.setArg("balance", balance)
            f.setArg("radius_variability", radiusVariability)
            return f
        }
    }
    override fun copy(): Filter {
        val res = IteratedDistortedCellsGL()
        copyChildren(res)
        return res
    }
}
