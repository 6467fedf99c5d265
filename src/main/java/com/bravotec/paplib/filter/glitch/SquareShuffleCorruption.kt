/*
 * Configures a square-shuffling glitch pass for the glitch_square_shuffling shader. Factory
 * methods fill an argument map with defaults, and completeProgram later reads that map and sends
 * each value to the shader program as a uniform. The three create overloads chain: each calls the
 * shorter one and then overwrites or adds arguments, so a value set by a longer overload wins over
 * a shorter one's default. Every instance reports the same program id from the companion, whatever
 * its arguments.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class SquareShuffleCorruption : ImageGeomTransformGL() {

    override fun getProgramFileName() = "glitch_square_shuffling"
    override fun getProgramUid(args: HashMap<String, Value>) = uid
    override fun isIntensityBlendable() = true
    override fun supplyInverseModelTransform() = true
    override fun getName(): String = "glitch_square_shuffling"

    /*
        "variability" // a value of 0 means most regular, while a value of 100 means most irregular
        "regularity" // a value of 0 means most irregular, while a value of 100 means most regular; used when "variability" is not set
     */
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext) {

        // A set variability wins outright. Otherwise it is 100 minus regularity, and regularity
        // itself defaults to 100. So with neither set it is 0, and regularity 30 gives 70.
        val variability = getFloat("variability", args, 100f - getFloat("regularity", args, 100f))

        val intensity = getFloat("intensity", args, defaultIntensity)
        val distortion = getFloat("distortion", args, defaultIntensity)

        val perturbation = getFloat("perturbation", args, 0f)
        val lowResColorBleed = getFloat("lowres_color_bleed", args, 0f)
        // This method fixes the shader's radius variability at 0.
        val radiusVariability = 0f

        program.add("u_RadiusVariability", 21, radiusVariability)
        program.add("u_Variability", 21, variability)
        program.add("u_Distortion", 21, distortion)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Perturbation", 21, perturbation)
        program.add("u_LowResColorBleed", 21, lowResColorBleed)
        program.add("u_Seed", 21, getFloat("random_seed", args, defaultIntensity))
        program.add("u_Dampening", 21, getFloat("dampening", args, 0f))
        program.add("u_Rotation", 21, getFloat("phase", args, 0f))
        // When color1 is absent it falls back to opaque black, which colorToFloat4 packs for the
        // shader.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xFF000000.toInt())))
    }

    /**
     * Returns a fresh instance, with state carried over by the base class's copyChildren. The
     * program id is shared, not regenerated.
     */
    override fun copy(): Filter {
        val rv = SquareShuffleCorruption()
        copyChildren(rv)
        return rv
    }

    companion object {
        /**
         * Builds the filter with every other numeric argument zeroed and opaque black as color1.
         * Perturbation is not stored here, so completeProgram falls back to 0 for it. The return
         * inside with exits create with the configured instance.
         */
        fun create(source: Filter?, count: Int, regularity: Float, intensity: Float, scale: Float): Filter {
            with(SquareShuffleCorruption()) {
                setArg("source", source)
                setArg("count", count)

                setArg("regularity", regularity)
                setArg("intensity", intensity)
                setArg("dampening", 0f)
                setArg("phase", 0f)
                setArg("color1", 0xFF000000.toInt())

                setArg("model_x", 0f)
                setArg("model_y", 0f)
                setArg("model_angle", 0f)
                setArg("model_scale", scale)
                setArg("balance", 0f)
                setArg("radius_variability", 0f)
                setArg("lowres_color_bleed", 0f)
                setArg("random_seed", 0f)
                initLocusFields()
                return this
            }
        }

        /**
         * @param intensity the amount of effect
         */
        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float, perturbation: Float): Filter {
            // Starts from the five-argument result and adds perturbation on top.
            return create(source, count, regularity, intensity, scale).apply {
                setArg("perturbation", perturbation)
                setArg("count", 3)
            }
        }

        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, dampening: Float, scale: Float, perturbation: Float, radiusVariability: Float, balance: Float): Filter {
            // Builds on the six-argument overload, replacing its zero dampening, balance and
            // radius_variability with the given values.
            return create(source, count, regularity, intensity, scale, perturbation).apply {
                setArg("dampening", dampening)
                
                setArg("balance", balance)
                setArg("radius_variability", radiusVariability)
            }
        }

        val TAG = SquareShuffleCorruption::class.java.toString()
        /**
         * Generated when the companion loads, and returned by getProgramUid for every instance.
         */
        internal var uid = GLUtilities.generateUid()
    }
}
