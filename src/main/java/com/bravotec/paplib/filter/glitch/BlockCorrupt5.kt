/*
 * Sets up a GPU block-corruption filter on top of ImageGeomTransformGL. The companion's create
 * overloads store named args on a new instance. completeProgram later reads those args back, fills
 * in defaults, and hands each value to the shader program as a named uniform. Every instance
 * reports the same program uid and file name.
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

import kotlin.jvm.JvmStatic

class BlockCorrupt5 : ImageGeomTransformGL() {

    override fun getName(): String = "glitch_block_corrupt2e"

    /**
     * Ignores args and returns the companion uid, so instances with any settings report the same
     * program id.
     */
    public override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "glitch_block_corrupt2e"
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Distortion, and the seed below, fall back to the inherited defaultIntensity rather than
        // 0 when absent.
        val distortion = Filter.getFloat("distortion", args, defaultIntensity)
        // Without a "variability" arg this is 100 minus regularity, and regularity itself defaults
        // to 100. So an unset filter gets 0, and regularity 70 gives variability 30.
        val variability = Filter.getFloat("variability", args, 100.0f - Filter.getFloat("regularity", args, 100.0f))
        val intensity = Filter.getFloat("intensity", args, defaultIntensity)
        val perturbation = Filter.getFloat("perturbation", args, 0.0f)
        val bleed = Filter.getFloat("lowres_color_bleed", args, 0.0f)
        program.add("u_RadiusVariability", 21, 0.0f)
        program.add("u_Variability", 21, variability)
        program.add("u_Distortion", 21, distortion)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Perturbation", 21, perturbation)
        program.add("u_LowResColorBleed", 21, bleed)
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, defaultIntensity))
        // Count is sent as an integer and defaults to 1 when no "count" arg is set.
        program.add("u_Count", 10, Filter.getInt("count", args, 1))
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun mirrorTexture(): Boolean {
        return false
    }

    override fun copy(): Filter {
        val corruption = BlockCorrupt5()
        copyChildren(corruption)
        return corruption

    }

    companion object {

        internal var uid = GLUtilities.generateUid()
        val TAG = BlockCorrupt5::class.java.toString()

        @JvmStatic
        fun create(source: Filter?, count: Int, regularity: Float, intensity: Float, scale: Float): Filter {
            val bc = BlockCorrupt5()
            bc.setArg("source", source)
            bc.setArg("count", count)
            bc.setArg("regularity", regularity)
            bc.setArg("intensity", intensity)
            bc.setArg("distortion", 0.0f)
            bc.setArg("model_x", 0.0f)
            bc.setArg("model_y", 0.0f)
            bc.setArg("model_angle", 0.0f)
            bc.setArg("model_scale", scale)
            bc.setArg("balance", 0.0f)
            bc.setArg("radius_variability", 0.0f)
            bc.setArg("lowres_color_bleed", 0.0f)
            bc.setArg("random_seed", 0.0f)
            bc.initLocusFields()
            return bc
        }

        @JvmStatic
        fun create(source: Filter?, count: Int, seed: Float, size_scale: Float): Filter {
            val bc = BlockCorrupt5()
            bc.setArg("source", source)
            bc.setArg("count", count)
            bc.setArg("model_x", 0.0f)
            bc.setArg("model_y", 0.0f)
            bc.setArg("model_angle", 0.0f)
            bc.setArg("model_scale", size_scale)
            bc.setArg("random_seed", seed)
            bc.initLocusFields()
            return bc
        }

        @JvmStatic
        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, size_scale: Float, perturbation: Float, radiusVariability: Float, balance: Float): Filter {
            // Chains through the six-argument overload, so count ends up 3. Balance and
            // radius_variability are set after initLocusFields has already run.
            val bco = create(source, count, regularity, intensity, size_scale, perturbation)
            bco.setArg("balance", balance)
            bco.setArg("radius_variability", radiusVariability)
            return bco
        }

        // The perturbation variants always use three regions.
        @JvmStatic
        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float, perturbation: Float): Filter {
            // The count passed in is overwritten after the chained call, so create(src, 8, ...)
            // with a perturbation still ends with count 3.
            val bco = create(source, count, regularity, intensity, scale)
            bco.setArg("perturbation", perturbation)
            bco.setArg("count", 3)
            return bco
        }
    }
}
