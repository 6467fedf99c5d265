/*
 * Configures a GL image filter that loads the glitch_bw_sat_separate program and feeds it two
 * float uniforms, intensity and balance, read from the filter's argument map when completeProgram
 * runs. Every instance reports the one uid held in the companion object as its program id, so all
 * copies share that program whatever their arguments. The static create builds an instance with
 * the given source, intensity and balance, placed at model position 0,0 with scale 1.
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

class BWSatSeparateGL: ImageGeomTransformGL() {
    override fun getProgramFileName(): String {
        return "glitch_bw_sat_separate"
    }

    override fun getName(): String {
        return "glitch_bw_sat_separate"
    }

    override fun copy(): Filter {
        return BWSatSeparateGL().also { copyChildren(it) }
    }

    /**
     * The args are ignored: the uid is fixed once, when the companion object is first initialized.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext,
    ) {
        // Both uniforms fall back to 0 when their argument is absent.
        program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
        program.add("u_Balance", 21, getFloat("balance", args, 0.0f))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = BWSatSeparateGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, balance: Float): Filter {
            return BWSatSeparateGL().apply {
                setArg("source", source)
                setArg("intensity", intensity)
                setArg("balance", balance)
                setArg("model_x", 0.0f)
                setArg("model_y", 0.0f)
                setArg("model_scale", 1.0f)
            }
        }
    }
}
