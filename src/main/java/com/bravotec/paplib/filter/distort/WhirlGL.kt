package com.bravotec.paplib.filter.distort

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

/**
 * Whirl filter.
 */
class WhirlGL : ImageGeomTransformGL() {

    // uniform type codes: 21 = float
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Balance falls back to 0 when absent. The five-argument create never sets it.
        val balance = Filter.getFloat("balance", args, 0f)
        val intensity = Filter.getFloat("intensity", args, defaultIntensity)
        program.add("u_Balance", 21, balance)
        program.add("u_Intensity", 21, intensity)
        // Shadows uses defaultIntensity only when the argument is missing. Both create overloads
        // set it to 0.
        program.add("u_Shadows", 21, Filter.getFloat("shadows", args, defaultIntensity))
    }

    override fun copy(): Filter {
        val copy = WhirlGL()
        this.copyChildren(copy)
        return copy
    }

    override fun getName(): String = "globe_gl"

    override fun getProgramFileName(): String = "distort_whirl"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    companion object {
        /**
         * Generated once, when the companion object is first initialised. getProgramUid returns it
         * for every argument set.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG = WhirlGL::class.java.toString()

        /**
         * Create a whirl image transform of the `source`.
         *
         * @param source    the source image
         * @param tx        the x position of the model
         * @param ty        the y position of the model
         * @param scale     the scale of the model
         * @param intensity the intensity of displacement
         * @return an instance of a WhirlGL filter
         */
        @JvmStatic
        fun create(source: Filter, tx: Float, ty: Float, scale: Float, intensity: Float): Filter {
            // Balance is left unset here, so completeProgram sends 0 for u_Balance.
            val filter = WhirlGL()
            filter.setArg("source", source)
            filter.setArg("model_scale", Constant(scale))
            filter.setArg("model_x", Constant(tx))
            filter.setArg("model_y", Constant(ty))
            filter.setArg("shadows", 0f)
            filter.setArg("intensity", Constant(intensity))
            filter.setArg("dampening", Constant(0f))
            return filter
        }

        /**
         * Create a whirl image transform of the `source` with a given balance.
         *
         * @param source    the source image
         * @param tx        the x position of the model
         * @param ty        the y position of the model
         * @param scale     the scale of the model
         * @param intensity the intensity of displacement
         * @param balance   the balance of the whirl
         * @return an instance of a WhirlGL filter
         */
        @JvmStatic
        fun create(source: Filter, tx: Float, ty: Float, scale: Float, intensity: Float, balance: Float): Filter {
            // This takes the same arguments as the overload above, except that balance is set
            // explicitly and dampening is not set.
            val filter = WhirlGL()
            filter.setArg("source", source)
            filter.setArg("model_scale", Constant(scale))
            filter.setArg("model_x", Constant(tx))
            filter.setArg("model_y", Constant(ty))
            // Shadows is stored as a plain float, while the other numeric arguments here are
            // wrapped in Constant.
            filter.setArg("shadows", 0f)
            filter.setArg("intensity", Constant(intensity))
            filter.setArg("balance", Constant(balance))
            return filter
        }
    }
}
