/*
 * Drives a GPU hue-stripes glitch filter. create puts the source, intensity, phase and a centred
 * model transform into named arguments. completeProgram hands intensity and phase to the shader as
 * uniforms, each defaulting to 0. The class enables intensity blending and the base's
 * doInverseModelTransform hook, and every instance maps to one shared program uid.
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

class HueAngledStrippes : ImageGeomTransformGL() {

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * This filter answers the doInverseModelTransform hook, whereas the grid filters answer
     * supplyInverseModelTransform.
     */
    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun getName(): String {
        return "glitch_hue_angled_strippes"
    }

    override fun getProgramFileName(): String {
        return "glitch_hue_angled_strippes"
    }

    override fun copy(): Filter {
        val copy = HueAngledStrippes()
        copyChildren(copy)
        return copy
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 0f))
        // Phase defaults to 0, and create also stores 0.
        program.add("u_Phase", 21, Filter.getFloat("phase", args, 0f))
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return HueAngledStrippes.uid
    }

    companion object {
        val TAG = HueAngledStrippes::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, scale: Float): Filter {
            val ret = HueAngledStrippes()
            ret.setArg("source", source)
            ret.setArg("intensity", intensity)
            ret.setArg("phase", 0f)
            // The model origin is set to (0.5, 0.5) with angle 0; only the scale comes from the
            // caller.
            ret.setArg("model_x", 0.5f)
            ret.setArg("model_y", 0.5f)
            ret.setArg("model_scale", scale)
            ret.setArg("model_angle", 0f)
            // Unlike the kaleidoscope, initLocusFields is called here with no argument.
            ret.initLocusFields()
            return ret
        }
    }
}
