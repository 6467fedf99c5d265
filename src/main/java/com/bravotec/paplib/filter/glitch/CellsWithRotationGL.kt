/*
 * Configures a shader-based image filter that splits the image into cells and rotates them, built
 * on the geometric-transform base class. The create overloads store named args on a new instance.
 * At render time, completeProgram reads those args back, falls back to defaults for any that are
 * absent, and pushes them to the program as uniforms. Every instance reports the same program uid,
 * so the program named by getProgramFileName is shared across instances whatever their args.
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

class CellsWithRotationGL : ImageGeomTransformGL() {
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val distortion = getFloat("distortion", args, defaultIntensity)
        // When no variability arg exists, it is derived as 100 minus regularity: regularity 70
        // gives variability 30, and with neither arg set regularity falls back to 100, giving 0.
        val variability = getFloat("variability", args, 100.0f - getFloat("regularity", args, 100.0f))
        val intensity = getFloat("intensity", args, defaultIntensity)
        val perturbation = getFloat("perturbation", args, 0.0f)
        val bleed = getFloat("lowres_color_bleed", args, 0.0f)
        program.add("u_RadiusVariability", 21, 0.0f)
        program.add("u_Variability", 21, variability)
        program.add("u_Distortion", 21, distortion)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Perturbation", 21, perturbation)
        program.add("u_LowResColorBleed", 21, bleed)
        program.add("u_Seed", 21, getFloat("random_seed", args, defaultIntensity))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    public override fun copy(): Filter {
        val filter: Filter = CellsWithRotationGL()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String = "glitch_cell_rotation"

    override fun getProgramFileName(): String {
        return "glitch_cell_rotation"
    }

    /**
     * Returns the class-wide uid whatever the args, so differing settings never select a different
     * program and reach the shader only through uniforms.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    companion object {
        val TAG: String = CellsWithRotationGL::class.java.toString()
        /**
         * Set once when the companion object is initialized and shared by all instances of this
         * class.
         */
        internal var uid = GLUtilities.generateUid()

        fun create(source: Filter?, regularity: Float, intensity: Float, scale: Float): Filter {
            val filter = CellsWithRotationGL()
            filter.setArg("source", source)
            filter.setArg("regularity", regularity)
            filter.setArg("intensity", intensity)
            filter.setArg("distortion", 0.0f)
            filter.setArg("model_x", 0.0f)
            filter.setArg("model_y", 0.0f)
            filter.setArg("model_angle", 0.0f)
            filter.setArg("model_scale", scale)
            filter.setArg("balance", 0.0f)
            filter.setArg("radius_variability", 0.0f)
            filter.setArg("lowres_color_bleed", 0.0f)
            filter.setArg("random_seed", 0.0f)
            return filter
        }

        /**
         * Builds on the four-argument overload, then adds perturbation and fixes count at 3.
         */
        fun create(source: Filter, regularity: Float, intensity: Float, scale: Float, perturbation: Float): Filter {
            val filter: Filter = create(source, regularity, intensity, scale)
            filter.setArg("perturbation", perturbation)
            filter.setArg("count", 3)
            return filter
        }

        /**
         * Overrides the balance and radius_variability values of 0 written by the base overload,
         * so the caller's values are the ones stored.
         */
        fun create(source: Filter, regularity: Float, intensity: Float, scale: Float, perturbation: Float,
                   radiusVariability: Float, balance: Float): Filter {
            val filter = create(source, regularity, intensity, scale, perturbation)
            filter.setArg("balance", balance)
            filter.setArg("radius_variability", radiusVariability)
            return filter
        }
    }
}
