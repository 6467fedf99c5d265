/*
 * Drives the shader program "glitch_dev1" with two floats, intensity and phase, which are passed
 * through without scaling or clamping. create() takes the intensity from the caller, always starts
 * phase at 0 and then calls initLocusFields(). Both values fall back to 0 when completeProgram()
 * reads them.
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

class Dev1 : ImageGeomTransformGL() {

    override fun doInverseModelTransform(): Boolean = true

    override fun isIntensityBlendable(): Boolean = true

    override fun getName() = "glitch_dev1"

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun getProgramFileName() = "glitch_dev1"

    @Throws(EvalException::class)
    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // No rounding or range check is applied, so a negative or very large intensity reaches the
        // shader as given.
        program.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        program.add("u_Phase", 21, getFloat("phase", args, 0f))
    }

    override fun copy(): Filter {
        val copy = Dev1()
        copyChildren(copy)
        return copy
    }

    companion object {

        val TAG: String = Dev1::class.java.toString()

        /**
         * A single id for the whole class, returned by getProgramUid for every instance.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, intensity: Float): Filter {
            val r = Dev1()
            r.setArg("source", source)
            r.setArg("intensity", intensity)
            // Nothing in this class changes phase after creation.
            r.setArg("phase", 0.0f)
            r.initLocusFields()
            return r
        }
    }

}
