/*
 * Defines a GL geometry-transform filter bound to the art_iterated_multiwhirl shader program. Each
 * of the three create overloads calls the shorter one and then adds perturbation, or radius
 * variability and balance, so later values replace the defaults set earlier. At evaluation,
 * completeProgram reads the argument map, fills in defaults for missing keys and passes seven
 * values to the program as uniforms.
 */
package com.bravotec.paplib.filter.art

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class IteratedMultiWhirlGL : ImageGeomTransformGL() {

    companion object {
        val TAG: String = IteratedMultiWhirlGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        /**
         * Balance, radius variability and random seed start at 0 here. Perturbation is not set, so
         * completeProgram uses its fallback of 0.
         */
        fun create(source: Filter?, count: Int, regularity: Float, intensity: Float, scale: Float): Filter {
            val filter = IteratedMultiWhirlGL()
            filter.setArg("source", source)
            filter.setArg("count", count)
            filter.setArg("regularity", regularity)
            filter.setArg("intensity", intensity)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_angle", 0f)
            filter.setArg("model_scale", scale)

            filter.setArg("balance", 0f)
            filter.setArg("radius_variability", 0f)
            filter.setArg("random_seed", 0f)
            return filter
        }

        /**
         * Adds perturbation to the base instance. Unlike the base overload, this one requires a
         * non-null source.
         */
        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float, perturbation: Float): Filter {
            val filter = create(source, count, regularity, intensity, scale)
            filter.setArg("perturbation", perturbation)
            filter.setArg("count", count)
            return filter
        }

        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float, perturbation: Float, radiusVariability: Float, balance: Float): Filter {
            val filter = create(source, count, regularity, intensity, scale, perturbation)
            filter.setArg("balance", balance)
            filter.setArg("radius_variability", radiusVariability)
            return filter
        }
    }

    override fun getName(): String {
        return "art_iterated_multiwhirl"
    }

    override fun getProgramFileName(): String {
        return "art_iterated_multiwhirl"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float,
                                 outHeight: Float,
                                 evalContext: EvalContext) {

        // When missing, balance and radius variability fall back to defaultIntensity, as intensity
        // does. Every create overload sets both, so this fallback applies only to argument maps
        // built another way.
        val balance = getFloat("balance", args, defaultIntensity)
        val radiusVariability = getFloat("radius_variability", args, defaultIntensity)
        // An explicit variability argument takes precedence. Otherwise the value is 100 minus
        // regularity, so regularity 75 gives 25 and a missing regularity gives 0.
        val variability = getFloat("variability", args, 100f - getFloat("regularity", args, 100f))
        val intensity = getFloat("intensity", args, defaultIntensity)
        val perturbation = getFloat("perturbation", args, 0f)

        program.add("u_RadiusVariability", 21, radiusVariability)
        program.add("u_Variability", 21, variability)
        program.add("u_Balance", 21, balance)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Perturbation", 21, perturbation)
        // Count is read as an integer and defaults to 10 when absent.
        program.add("u_Count", 10, getInt("count", args, 10))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
    }

    override fun copy(): Filter {
        // The copy is built empty and receives its state only through copyChildren.
        val newFilter = IteratedMultiWhirlGL()
        copyChildren(newFilter)
        return newFilter
    }
}
