/*
 * Sets up a geometric distortion shader with two float parameters, dampening and intensity. The
 * intensity fallback is defaultIntensity, which is not declared in this class. The factory also
 * stores model_scale, model_x and model_y as constants; these are not read here and are left to
 * ImageGeomTransformGL. Every instance reports the single companion uid.
 */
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
import kotlin.jvm.JvmStatic

class DoubleSineGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float,
                                 outHeight: Float,
                                 evalContext: EvalContext) {

        // Dampening defaults to 0 when the argument is missing.
        val dampening = getFloat("dampening", args, 0f)
        val intensity = getFloat("intensity", args, defaultIntensity)

        // 21: float uniform
        program.add("u_Dampening", 21, dampening)
        program.add("u_Intensity", 21, intensity)
    }

    override fun getName(): String = "doublesine_gl"

    override fun getProgramFileName(): String = "distort_doublesine"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun isIntensityBlendable(): Boolean {
        return true
    }


    /**
     * Returns true unconditionally to the base class.
     */
    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    public override fun copy(): Filter {
        val out = DoubleSineGL()
        copyChildren(out)
        return out
    }

    companion object {
        val TAG = DoubleSineGL::class.java.toString()

        /**
         * Wraps every number in a Constant, whereas the color filters pass raw values to setArg.
         */
        @JvmStatic
        fun create(source: Filter?,
                   tx: Float, ty: Float, scale: Float,
                   intensity: Float, dampening: Float): Filter {
            val out = DoubleSineGL()
            out.setArg("source", source)
            out.setArg("model_scale", Constant(scale))
            out.setArg("model_x", Constant(tx))
            out.setArg("model_y", Constant(ty))
            out.setArg("intensity", Constant(intensity))
            out.setArg("dampening", Constant(dampening))
            return out
        }

        internal var uid = GLUtilities.generateUid()
    }

}
