/*
 * Drives the glitch_block_corrupt2c GL program: completeProgram turns the argument map into eight
 * uniforms, deriving variability from regularity when no variability argument is present. The
 * static create sets the arguments with regularity fixed at 100 and the caller's seed as
 * random_seed, then calls initLocusFields. All instances report the companion uid as their program
 * id, and texture mirroring is turned off.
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

/**
 * BlockCorrupt3 filter
 */
class BlockCorrupt3 : ImageGeomTransformGL() {

    override fun getProgramFileName(): String {
        return "glitch_block_corrupt2c"
    }

    override fun getName(): String {
        return "glitch_block_corrupt2c"
    }

    override fun mirrorTexture(): Boolean {
        return false
    }

    override fun copy() : Filter {
        return BlockCorrupt3().also { copyChildren(it) }
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext,
    ) {
        // distortion and, below, random_seed fall back to defaultIntensity rather than 0 when
        // missing; create sets both, so this only matters for filters built another way.
        val distortion = Filter.getFloat("distortion", args, defaultIntensity)
        // When variability is absent it becomes 100 minus regularity, and regularity itself
        // defaults to 100; regularity 70 gives 30, while create's fixed 100 gives 0.
        val variability = Filter.getFloat("variability", args,
                100.0f - Filter.getFloat("regularity", args, 100.0f))
        val intensityRadius = Filter.getFloat("intensity", args, defaultIntensity)
        val perturbation = Filter.getFloat("perturbation", args, 0.0f)
        val lowResColorBleed = Filter.getFloat("lowres_color_bleed", args, 0.0f)

        // u_RadiusVariability is always sent as 0; the radius_variability argument is not read
        // here.
        program.add("u_RadiusVariability", 21, 0.0f)
        program.add("u_Variability", 21, variability)
        program.add("u_Distortion", 21, distortion)
        program.add("u_Intensity", 21, intensityRadius)
        program.add("u_Perturbation", 21, perturbation)
        program.add("u_LowResColorBleed", 21, lowResColorBleed)
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, defaultIntensity))
        // Count is the only uniform passed as an int, under code 10 rather than the 21 used for
        // the floats.
        program.add("u_Count", 10, Filter.getInt("count", args, 1))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = BlockCorrupt3::class.java.toString()

        /**
         * @param source source filter
         * @param count block count
         * @param intensity effect intensity
         * @param scale model scale
         * @param seed random seed
         */
        @JvmStatic
        fun create(source: Filter?, count: Int, intensity: Float,
            scale: Float, seed: Float) : Filter {
            return BlockCorrupt3().apply {
                setArg("source", source)
                setArg("count", count)
                // Fixed at 100, which makes the derived u_Variability 0 unless a variability
                // argument is added later.
                setArg("regularity", 100f)
                setArg("intensity", intensity)
                setArg("distortion", 0.0f)
                setArg("model_x", 0.0f)
                setArg("model_y", 0.0f)
                setArg("model_angle", 0.0f)
                setArg("model_scale", scale)
                setArg("balance", 0.0f)
                setArg("radius_variability", 0.0f)
                setArg("lowres_color_bleed", 0.0f)
                // The seed parameter reaches the shader as u_Seed through this key.
                setArg("random_seed", seed)
                initLocusFields()
            }
        }
    }

}
