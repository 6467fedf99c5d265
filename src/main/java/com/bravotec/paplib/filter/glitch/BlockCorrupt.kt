package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

/**
 * BlockCorrupt filter
 */
class BlockCorrupt : ImageGeomTransformGL() {

    override fun getProgramFileName(): String {
        return "glitch_block_corrupt"
    }

    override fun getName(): String {
        return "glitch_block_corrupt"
    }

    override fun copy() : Filter {
        return BlockCorrupt().also { copyChildren(it) }
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext,
    ) {
        // Distortion and the seed below fall back to the inherited defaultIntensity, not to 0.
        val distortion = Filter.getFloat("distortion", args, defaultIntensity)
        // An explicit "variability" wins. Otherwise it is derived as 100 - regularity, so
        // regularity 70 gives 30 and a missing regularity gives 0. create() never sets
        // "variability", so filters it builds always take the regularity path.
        val variability = Filter.getFloat("variability", args,
                100.0f - Filter.getFloat("regularity", args, 100.0f))
        val intensityRadius = Filter.getFloat("intensity", args, defaultIntensity)
        // The 5-argument create() never sets "perturbation", so those filters send 0.
        val perturbation = Filter.getFloat("perturbation", args, 0.0f)
        val lowResColorBleed = Filter.getFloat("lowres_color_bleed", args, 0.0f)

        program.add("u_RadiusVariability", 21, 0.0f)
        program.add("u_Variability", 21, variability)
        program.add("u_Distortion", 21, distortion)
        program.add("u_Intensity", 21, intensityRadius)
        program.add("u_Perturbation", 21, perturbation)
        program.add("u_LowResColorBleed", 21, lowResColorBleed)
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, defaultIntensity))
        // Falls back to 1 block when "count" is absent.
        program.add("u_Count", 10, Filter.getInt("count", args, 1))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = BlockCorrupt::class.java.toString()

        /**
         * @param source source filter
         * @param count block count
         * @param regularity proportion of unique to repeated blocks
         * @param intensity effect intensity
         * @param scale model scale
         */
        fun create(source: Filter?, count: Int, regularity: Float, intensity: Float,
                   scale: Float): Filter {
            return BlockCorrupt().apply {
                setArg("source", source)
                // setArg returns a value that accepts further setArg calls, so these three chain.
                setArg("count", count)
                setArg("regularity", regularity)
                setArg("intensity", intensity)
                setArg("distortion", 0.0f)
                setArg("model_x", 0.0f)
                setArg("model_y", 0.0f)
                setArg("model_angle", 0.0f)
                setArg("model_scale", scale)
                setArg("balance", 0.0f)
                setArg("radius_variability", 0.0f)
                setArg("lowres_color_bleed", 0.0f)
                setArg("random_seed", 0.0f)
                initLocusFields()
            }
        }

        /**
         * Adds a perturbation; the count is always set to 3.
         * @param source source filter
         * @param count block count (replaced by 3)
         * @param regularity proportion of unique to repeated blocks
         * @param intensity effect intensity
         * @param scale model scale
         * @param perturbation perturbation amount
         */
        fun create(source: Filter, count: Int, regularity: Float, intensity: Float,
                   scale: Float, perturbation: Float) : Filter {
            // The count 3 is written after the base create() has stored the caller's count, so it
            // overwrites it.
            return create(source, count, regularity, intensity, scale).also {
                it.setArg("perturbation", perturbation)
                it.setArg("count", 3)
            }
        }

        /**
         * Adds balance and radius variability to the perturbation variant.
         * @param source source filter
         * @param count block count (replaced by 3)
         * @param regularity proportion of unique to repeated blocks
         * @param intensity effect intensity
         * @param scale model scale
         * @param perturbation perturbation amount
         * @param radiusVariability radius variability
         * @param balance balance
         */
        fun create(source: Filter, count: Int, regularity: Float, intensity: Float,
                   scale: Float, perturbation: Float, radiusVariability: Float,
                   balance: Float): Filter {
            // This builds on the perturbation variant, so count is 3 here too. balance then
            // replaces the 0 stored by the base create().
            return create(source, count, regularity, intensity, scale, perturbation).also {
                it.setArg("balance", balance)
                it.setArg("radius_variability", radiusVariability)
            }
        }
    }

}
