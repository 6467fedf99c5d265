/*
 * Configures a geometric shader filter that offsets chroma, positioned through the model transform
 * args. create places the offset in model_x and model_y at scale 1. completeProgram itself
 * supplies only the intensity uniform, and the filter asks for the inverse model transform to be
 * applied.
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

class ChromaOffsetGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Falls back to 0 when no intensity arg is present, unlike sibling filters that use
        // defaultIntensity, so a filter built without one gets u_Intensity 0.
        program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    public override fun copy(): Filter {
        val filter: Filter = ChromaOffsetGL()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String = "glitch_chroma_offset"

    override fun getProgramFileName(): String {
        return "glitch_chroma_offset"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    companion object {
        val TAG: String = ChromaOffsetGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, tx: Float, ty: Float): Filter {
            val p = ChromaOffsetGL()
            p.setArg("source", source)
            p.setArg("intensity", intensity)
            p.setArg("model_x", tx)
            p.setArg("model_y", ty)
            // Scale is fixed at 1, so only tx and ty vary; model_angle is never set here.
            p.setArg("model_scale", 1f)
            p.initLocusFields()
            return p
        }
    }
}
