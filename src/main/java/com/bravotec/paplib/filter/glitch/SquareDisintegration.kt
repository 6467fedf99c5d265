/*
 * Square disintegration shader filter. completeProgram reads args with fallbacks, derives
 * variability from regularity, and sends nine float uniforms and one vec4 colour. Three create
 * overloads are chained: each calls the next smaller one and then adds or overwrites args. The
 * program id is shared through the companion.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import kotlin.jvm.Throws

class SquareDisintegration: ImageGeomTransformGL() {

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    // 21 is the float uniform type, 24 the vec4 uniform type
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                  outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // distortion, intensity and random_seed all fall back to defaultIntensity, which comes
        // from the base class.
        val inDistortion = getFloat("distortion", args, defaultIntensity)
        val inRegularity = getFloat("regularity", args, 100.0f)
        // Variability defaults to the complement of regularity. With regularity 30 and no
        // variability arg it is 70. With neither arg, regularity is 100 and variability 0.
        val inVariability = getFloat("variability", args, 100.0f - inRegularity)
        val intensity = getFloat("intensity", args, defaultIntensity)
        val perturbation = getFloat("perturbation", args, 0.0f)
        val lowResColorBleed = getFloat("lowres_color_bleed", args, 0.0f)

        program.add("u_RadiusVariability", 21, 0.0f)
        program.add("u_Variability", 21, inVariability)
        program.add("u_Distortion", 21, inDistortion)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Perturbation", 21, perturbation)
        program.add("u_LowResColorBleed", 21, lowResColorBleed)
        program.add("u_Seed", 21, getFloat("random_seed", args, defaultIntensity))
        program.add("u_Dampening", 21, getFloat("dampening", args, 0.0f))
        // The shader's rotation comes from the phase arg, not from model_angle.
        program.add("u_Rotation", 21, getFloat("phase", args, 0.0f))
        // 0xff000000 is a Long literal in Kotlin, so toInt() is needed. It keeps the low 32 bits,
        // giving -16777216, which is opaque black in ARGB.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xff000000.toInt())))
    }

    override fun getName(): String {
        return "glitch_square_disintegration"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "glitch_square_disintegration"
    }

    override fun copy(): Filter {
        val newFilter = SquareDisintegration()
        copyChildren(newFilter)
        return newFilter
    }

    companion object {
        internal var uid: Long = 0

        fun create(source: Filter?, count: Int, regularity: Float, intensity: Float, scale: Float): Filter {
            val p = SquareDisintegration()
            p.setArg("source", source)
            p.setArg("count", count)
            p.setArg("regularity", regularity)
            p.setArg("intensity", intensity)
            p.setArg("dampening", 0.0f)
            p.setArg("phase", 0.0f)
            p.setArg("color1", 0xff000000.toInt())
            p.setArg("model_x", 0.0f)
            p.setArg("model_y", 0.0f)
            p.setArg("model_angle", 0.0f)
            p.setArg("model_scale", scale)
            p.setArg("balance", 0.0f)
            p.setArg("radius_variability", 0.0f)
            p.setArg("lowres_color_bleed", 0.0f)
            p.setArg("random_seed", 0.0f)
            return p
        }

        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, scale: Float, perturbation: Float): Filter {
            // The five-argument overload runs first, so the setArg calls below overwrite its
            // values for the same keys.
            val p = create(source, count, regularity, intensity, scale)
            p.setArg("perturbation", perturbation)
            p.setArg("count", 3)
            return p
        }

        fun create(source: Filter, count: Int, regularity: Float, intensity: Float, dampening: Float, scale: Float,
                   perturbation: Float, radiusVariability: Float, balance: Float): Filter {
            // Chains through the six-argument overload, then replaces the stored dampening 0,
            // balance 0 and radius_variability 0 with the given values.
            val p = create(source, count, regularity, intensity, scale, perturbation)
            p.setArg("dampening", dampening)
            p.setArg("balance", balance)
            p.setArg("radius_variability", radiusVariability)
            return p
        }

        init {
            // Runs once at companion initialization, after uid's 0 initializer, so getProgramUid
            // returns the generated id.
            uid = GLUtilities.generateUid()
        }

        val TAG = SquareDisintegration::class.java.toString()
    }


}
