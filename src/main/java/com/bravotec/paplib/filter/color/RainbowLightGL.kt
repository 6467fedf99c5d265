/*
 * Configures a GPU filter that draws a rainbow light over a source image, placed through the model
 * transform arguments. The create factory fills the argument map. completeProgram later reads
 * those arguments back and hands each one, under a u_ name, to the shader loaded from the
 * light_rainbow program file. Every instance shares one program uid, so the compiled program does
 * not depend on the argument values.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap
import kotlin.math.PI

class RainbowLightGL : ImageGeomTransformGL() {
    override fun copy(): Filter {
        val copy = RainbowLightGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "rainbow_light_gl"
    }

    override fun getProgramFileName(): String {
        return "light_rainbow"
    }

    /**
     * Returns the class-wide uid whatever the arguments hold, because argument values reach the
     * shader as uniforms rather than changing the program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 100f))
        program.add("u_Dampening", 21, Filter.getFloat("dampening", args, 0f))
        // create stores this argument as PI*2.0, a Double. Here it is read through getFloat, with
        // 0 given as the default.
        program.add("u_LightAngle", 21, Filter.getFloat( "light_source_angle", args, 0f))
        program.add("u_Thickness", 21, Filter.getFloat( "thickness", args, 50f))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    companion object {
        internal var uid: Long = GLUtilities.generateUid()
        val TAG: String = RainbowLightGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, intensity: Float, scale: Float): Filter {
            val cdg = RainbowLightGL()
            cdg.setArg("source", source)
            cdg.setArg("intensity", intensity)
            // The factory's 33 replaces the default of 50 that completeProgram passes for
            // thickness.
            cdg.setArg("thickness", 33f)
            cdg.setArg("dampening", 0f)
            cdg.setArg("light_source_angle", PI*2.0)
            cdg.setArg("model_x", 0f)
            cdg.setArg("model_y", 0f)
            cdg.setArg("model_scale", scale)
            cdg.setArg("model_angle", 0f)
            return cdg
        }
    }

}
