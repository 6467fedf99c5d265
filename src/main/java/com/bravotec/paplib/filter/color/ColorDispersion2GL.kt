/*
 * Sets up a GL color dispersion filter whose shader gets three float uniforms read from the
 * arguments. create fills those arguments, plus a model transform fixed at the origin with a
 * caller-given scale, and completeProgram passes the values on at each run.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.jvm.JvmStatic

class ColorDispersion2GL : ImageGeomTransformGL() {

    override fun getName(): String {
        return "color_dispersion2_gl"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String = "color_dispersion2"

    /**
     * Missing intensity and hardness default to 0 and dispersion to 30; hardness reaches the
     * shader under the name u_Dampening.
     */
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val intensity = getFloat("intensity", args, 0f)
        program.add("u_Intensity", 21, intensity)
        val hardness = getFloat("hardness", args, 0f)
        program.add("u_Dampening", 21, hardness)
        val dispersion = getFloat("dispersion", args, 30f)
        program.add("u_Dispersion", 21, dispersion)
    }

    override fun copy(): Filter {
        val result = ColorDispersion2GL()
        copyChildren(result)
        return result
    }

    companion object {
        val TAG: String = ColorDispersion2GL::class.java.toString()

        /**
         * Generated once for the class, so every instance shares one program uid.
         */
        internal var uid = GLUtilities.generateUid()

        /**
         * Unlike ColorAdjustGL2.create, values go to setArg as plain numbers; model_x and model_y
         * are 0, and scale sets model_scale.
         */
        @JvmStatic
        fun create(source: Filter?, intensity: Float, dispersion: Float, hardness: Float, scale: Float): Filter {
            val stc = ColorDispersion2GL()
            stc.setArg("source", source)
            stc.setArg("model_x", 0f)
            stc.setArg("model_y", 0f)
            stc.setArg("model_scale", scale)
            stc.setArg("intensity", intensity)
            stc.setArg("dispersion", dispersion)
            stc.setArg("hardness", hardness)

            return stc
        }
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }
}
