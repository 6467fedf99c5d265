/*
 * Sets up the GPU filter named glitch_cathodic_ray. create stores intensity, balance and a model
 * position as args. completeProgram passes intensity and balance to the shader as uniforms, each
 * defaulting to 0. Like BrightnessDependentOffsetGL it requests the inverse model transform, and
 * all instances share one program uid.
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

import kotlin.jvm.JvmStatic

class CathodicRayGL : ImageGeomTransformGL() {

    override fun getName(): String = "glitch_cathodic_ray"

    /**
     * Returns the companion uid whatever args holds, so settings never change the program id.
     */
    public override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "glitch_cathodic_ray"
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 0f))
        program.add("u_Balance", 21, Filter.getFloat("balance", args, 0.0f))
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val corruption = CathodicRayGL()
        copyChildren(corruption)
        return corruption

    }

    companion object {

        internal var uid = GLUtilities.generateUid()
        val TAG = CathodicRayGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, balance: Float, tx: Float, ty: Float): Filter {
            val bco = CathodicRayGL()
            bco.setArg("source", source)
            bco.setArg("intensity", intensity)
            bco.setArg("balance", balance)
            bco.setArg("model_x", tx)
            bco.setArg("model_y", ty)
            bco.setArg("model_scale", 1.0f)
            bco.initLocusFields()
            return bco
        }
    }
}
