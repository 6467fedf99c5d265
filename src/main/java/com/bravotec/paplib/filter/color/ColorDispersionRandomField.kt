/*
 * Sets up a GL color dispersion filter whose shader receives only an intensity and a random seed.
 * create places the model at 1000, 1000 with no rotation and the given scale, fixes the seed at 0,
 * and calls initLocusFields once all arguments are set. completeProgram reads intensity and seed
 * back at each run, with 0 as the default for both.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.jvm.JvmStatic

class ColorDispersionRandomField : ImageGeomTransformGL() {

    override fun getProgramFileName(): String = "color_dispersion_random_field"

    override fun getName(): String {
        return "color_dispersion_random_field"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val intensity = getFloat("intensity", args, 0f)
        program.add("u_Intensity", 21, intensity)
        val seed = getFloat("random_seed", args, 0f)
        program.add("u_Seed", 21, seed)
    }

    override fun copy(): Filter {
        val result = ColorDispersionRandomField()
        copyChildren(result)
        return result
    }

    companion object {
        val TAG: String = ColorDispersionRandomField::class.java.toString()

        /**
         * Generated once and shared by every instance, as in the other filters.
         */
        internal var uid = GLUtilities.generateUid()

        /**
         * The source parameter is non-nullable here, unlike the create functions of the other
         * color filters.
         */
        @JvmStatic
        fun create(source: Filter, intensity: Float, scale: Float): Filter {
            val stc = ColorDispersionRandomField()
            stc.setArg("source", source)
            stc.setArg("intensity", intensity)
            stc.setArg("model_x", 1000f)
            stc.setArg("model_y", 1000f)
            stc.setArg("model_angle", 0f)
            stc.setArg("model_scale", scale)
            stc.setArg("random_seed", 0f)
            stc.initLocusFields()

            return stc
        }
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }
}
