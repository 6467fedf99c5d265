/*
 * Configures a geometry-transform GL shader pass that builds iterated cells from the source image.
 * completeProgram reads regularity, distortion, intensity, perturbation, colour bleed, seed and
 * count from the argument map, derives variability from regularity when none is given, and uploads
 * the results as uniforms. The factories form a chain: each longer overload calls the next shorter
 * one and then adds or overwrites keys. The five-argument version supplies the base set, including
 * the model position, angle and scale. All instances share one program uid, created with the
 * companion object.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class IteratedCellsGL : ImageGeomTransformGL() {

    override fun getName(): String {
        return "glitch_iterated_cells"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    //do we need to adjust viewport for correct locus?
    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "glitch_iterated_cells"
    }

    override fun getProgramUid(args:HashMap<String, Value>): Long {
        return uid
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        val regularity = Filter.getFloat("regularity", args, 100f)
        // Variability defaults to the complement of regularity: with regularity 70 and no
        // variability key it is 30, and with neither key set it is 0.
        val variability = Filter.getFloat("variability", args, 100f - regularity)
        val distortion = Filter.getFloat("distortion", args, defaultIntensity)
        val intensity = Filter.getFloat("intensity", args, defaultIntensity)
        val perturbation = Filter.getFloat("perturbation", args, 0f)
        val lowResColorBleed = Filter.getFloat("lowres_color_bleed", args, 0f)

        val radiusVariability = 0f
        program.add("u_RadiusVariability", 21, radiusVariability)
        program.add("u_Variability", 21, variability)
        program.add("u_Distortion", 21, distortion)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Perturbation", 21, perturbation)
        program.add("u_LowResColorBleed", 21, lowResColorBleed)
        // The seed falls back to defaultIntensity when random_seed is absent, although every
        // factory here stores 0 for it.
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, defaultIntensity))

        // Count is read as an integer and defaults to 1, and it is the only value in this method
        // passed with 10 instead of 21.
        val count = Filter.getInt("count", args, 1)
        program.add("u_Count", 10, count)
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = IteratedCellsGL::class.java.toString()
        @JvmStatic
        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float): Filter {
            val f = IteratedCellsGL()
            f.setArg("source", source)
            f.setArg("count", count)
            f.setArg("regularity", regularity)
            f.setArg("intensity", intensity)
            f.setArg("distortion", 0f)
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

        @JvmStatic
        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float, perturbation: Float): Filter {
            // The base filter is built first, so initLocusFields has already run by the time
            // perturbation is added.
            val f = create(source, count, regularity, intensity, scale)
            f.setArg("perturbation", perturbation)
            f.setArg("count", count)

            return f
        }

        @JvmStatic
        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float, perturbation: Float, radiusVariability: Float, balance: Float): Filter {
            val f = create(source, count, regularity, intensity, scale, perturbation)
            f.setArg("balance", balance)
            f.setArg("radius_variability", radiusVariability)
            return f
        }
    }
    override fun copy(): Filter {
        val res = IteratedCellsGL()
        copyChildren(res)
        return res
    }
}
