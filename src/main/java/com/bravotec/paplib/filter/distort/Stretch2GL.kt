/*
 * Builds a GL stretch distortion filter that hands its shader a dampening value and an intensity
 * value as uniforms. create stores a source filter together with constant model scale, position,
 * intensity and dampening args. When the program is later prepared, completeProgram reads
 * dampening and intensity back, using 0 and the inherited default when they are absent.
 */
package com.bravotec.paplib.filter.distort

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class Stretch2GL : ImageGeomTransformGL() {

    override fun getName(): String = "stretch2_gl"
    override fun getProgramFileName(): String = "distort_stretch2"

    /**
     * Every instance returns the same class-wide uid whatever the args are, so all Stretch2GL
     * filters share one program identity.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun copy(): Filter {
        val filter = Stretch2GL()
        copyChildren(filter)
        return filter
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    /**
     * Only the dampening and intensity uniforms are added here; the model transform args are left
     * to the base class.
     */
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // An absent dampening arg becomes 0 rather than failing.
        val dampening = getFloat("dampening", args, 0f)
        val intensity = getFloat("intensity", args, defaultIntensity)

        with (program) {
            add("u_Dampening", 21, dampening)
            add("u_Intensity", 21, intensity)
        }
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = Stretch2GL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, tx: Float, ty: Float, scale: Float, intensity: Float, dampening: Float): Filter {
            val gl = Stretch2GL()
            gl.setArg("source", source)
            gl.setArg("model_scale", Constant(scale))
            gl.setArg("model_x", Constant(tx))
            gl.setArg("model_y", Constant(ty))
            gl.setArg("intensity", Constant(intensity))
            gl.setArg("dampening", Constant(dampening))
            return gl
        }
    }
}
