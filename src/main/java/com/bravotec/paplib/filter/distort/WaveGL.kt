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
 * Wave distortion drawn by the distort_wave program. Its float uniforms are filled from the filter
 * arguments in completeProgram.
 */
class WaveGL : ImageGeomTransformGL() {

    // uniform type codes: 21 = float
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Dampening falls back to 0 when the argument is absent.
        val dampening = Filter.getFloat("dampening", args, 0f)
        // The shader gets 100 minus regularity. The default regularity of 100 sends 0, and a
        // regularity of 30 sends 70.
        val angle = 100f - Filter.getFloat("regularity", args, 100f)
        val intensity = Filter.getFloat("intensity", args, defaultIntensity)
        val count = Filter.getFloat("count", args, 20f)
        program.add("u_Dampening", 21, dampening)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Variability", 21, angle)
    }

    override fun copy(): Filter {
        val copy = WaveGL()
        this.copyChildren(copy)
        return copy
    }

    override fun getName(): String = "wave_gl"

    override fun getProgramFileName(): String = "distort_wave"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        // The same id is returned whatever the arguments, so every WaveGL instance reports one
        // program id.
        return uid
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    companion object {

        /**
         * Generated once, when the companion object is first initialised, and shared by all
         * instances.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG = WaveGL::class.java.toString()

        /**
         * Create a wave image transform of the `source`.
         *
         * @param source    the source image
         * @param tx        the x position of the model
         * @param ty        the y position of the model
         * @param scale     the scale of the model
         * @param intensity the intensity of displacement
         * @param regularity the regularity of the wave
         * @return an instance of a WaveGL filter
         */
        @JvmStatic
        fun create(source: Filter, tx: Float, ty: Float, scale: Float, intensity: Float, regularity: Float): Filter {
            val filter = WaveGL()
            filter.setArg("source", source)
            filter.setArg("model_scale", Constant(scale))
            filter.setArg("model_angle", 0f)
            filter.setArg("model_x", Constant(tx))
            filter.setArg("model_y", Constant(ty))
            filter.setArg("intensity", Constant(intensity))
            filter.setArg("dampening", Constant(0f))
            // Stored as given. completeProgram converts it to 100 minus this value.
            filter.setArg("regularity", regularity)
            return filter
        }
    }
}
