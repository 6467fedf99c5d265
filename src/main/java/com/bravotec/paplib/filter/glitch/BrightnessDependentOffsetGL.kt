/*
 * Sets up a brightness-dependent offset filter on the GPU. create stores an intensity and a zero
 * phase as args, and completeProgram passes both to the shader as uniforms, each defaulting to 0
 * when absent. doInverseModelTransform returns true for this filter, and all instances share one
 * program uid.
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

class BrightnessDependentOffsetGL : ImageGeomTransformGL() {

    override fun getName(): String = "glitch_brightness_dependent_offset"

    public override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "glitch_brightness_dependent_offset"
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 0f))
        program.add("u_Phase", 21, Filter.getFloat("phase", args, 0.0f))
    }

    override fun isIntensityBlendable(): Boolean = true

    public override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun copy(): Filter {
        // The copy starts from the no-argument constructor and gets its state only through
        // copyChildren.
        val brightnessDependentOffsetGL = BrightnessDependentOffsetGL()
        copyChildren(brightnessDependentOffsetGL)
        return brightnessDependentOffsetGL

    }

    companion object {

        internal var uid = GLUtilities.generateUid()
        val TAG = BrightnessDependentOffsetGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter?, intensity: Float): Filter {
            val bco = BrightnessDependentOffsetGL()
            bco.setArg("source", source)
            bco.setArg("intensity", intensity)
            bco.setArg("phase", 0.0f)
            bco.initLocusFields()
            return bco
        }
    }
}
