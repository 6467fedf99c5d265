/*
 * Sets up a GPU glitch filter that offsets by hue. create records the source, intensity and a zero
 * phase, and completeProgram passes intensity and phase to the shader, each defaulting to 0.
 * Intensity blending and the doInverseModelTransform hook are switched on, and all instances reuse
 * one program uid.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import kotlin.jvm.JvmStatic
import java.util.HashMap

class HueDependentOffsetGL : ImageGeomTransformGL() {

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun getName(): String {
        return "glitch_hue_dependent_offset"
    }

    override fun getProgramFileName(): String {
        return "glitch_hue_dependent_offset"
    }

    override fun copy(): Filter {
        val copy = HueDependentOffsetGL()
        copyChildren(copy)
        return copy
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Both uniforms fall back to 0 when their key is absent.
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 0f))
        program.add("u_Phase", 21, Filter.getFloat("phase", args, 0f))
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return HueDependentOffsetGL.uid
    }

    companion object {
        val TAG = HueDependentOffsetGL::class.java.toString()
        /**
         * Created once per class load; getProgramUid returns it for every instance.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, intensity: Float): Filter {
            val ret = HueDependentOffsetGL()
            ret.setArg("source", source)
            ret.setArg("intensity", intensity)
            ret.setArg("phase", 0f)
            ret.initLocusFields()
            return ret
        }
    }
}
