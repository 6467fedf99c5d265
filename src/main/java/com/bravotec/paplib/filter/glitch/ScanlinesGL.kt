/*
 * Scanline glitch shader filter. create writes a full set of args, and completeProgram maps five
 * of them onto float uniforms. The program id is shared through the companion. Unlike the radial
 * filters, it overrides doInverseModelTransform but not supplyInverseModelTransform, and so keeps
 * the base class's answer there.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import kotlin.jvm.Throws

class ScanlinesGL : ImageGeomTransformGL() {

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    // 21 is the float uniform type
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                  outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Every uniform falls back to 0 when its arg is absent. A filter whose args were not set
        // by create therefore sends u_Count 0. create fills in count 400 and dampening 50.
        program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
        program.add("u_Dampening", 21, getFloat("dampening", args, 0.0f))
        program.add("u_Distortion", 21, getFloat("distortion", args, 0.0f))
        program.add("u_Brightness", 21, getFloat("brightness", args, 0.0f))
        program.add("u_Count", 21, getFloat("count", args, 0.0f))
    }

    override fun getName(): String = "glitch_scanlines"

    override fun getProgramFileName(): String {
        return "glitch_scanlines"
    }

    override fun copy(): Filter {
        val newFilter = ScanlinesGL()
        copyChildren(newFilter)
        return newFilter
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {

        internal var uid: Long = 0

        @JvmStatic
        fun create(source: Filter?, intensity: Float): Filter {
            val p = ScanlinesGL()
            p.setArg("source", source)
            p.setArg("count", 400.0f)
            p.setArg("intensity", intensity)
            p.setArg("dampening", 50.0f)
            p.setArg("distortion", 0.0f)
            p.setArg("brightness", 0.0f)
            p.setArg("model_x", 0.0f)
            p.setArg("model_y", 0.0f)
            p.setArg("model_scale", 1.0f)
            p.setArg("model_angle", 0.0f)
            return p
        }

        init {
            // Runs once at companion initialization, overwriting uid's initial 0 with a generated
            // id that getProgramUid then returns for every instance.
            uid = GLUtilities.generateUid()
        }

        /**
         * Class.toString yields the word "class" followed by the fully qualified name, so the tag
         * carries that prefix.
         */
        val TAG = ScanlinesGL::class.java.toString()
    }

}
