/*
 * Sets up a GL geometric filter that takes a light source angle, one color, an intensity and a
 * model scale over a source image. doInverseModelTransform returns true for the inherited
 * handling. create fixes regularity at 100, color variability at 0, blur at 20, and the model
 * position and angle at 0, leaving only the intensity, color, angle and scale to the caller.
 * completeProgram reads these back with defaults and uploads them as uniforms.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class DirectionalLightGL : ImageGeomTransformGL() {
    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = DirectionalLightGL::class.java.toString()

        @JvmStatic fun create(source: Filter?, lightSourceAngle: Float, color: Int, intensity: Float, scale: Float): Filter {
            val filter = DirectionalLightGL()
            with (filter) {
                setArg("source", source)
                setArg("intensity", intensity)
                setArg("regularity", 100.0f)
                setArg("color1", color)
                setArg("color_variability", 0.0f)
                setArg("light_source_angle", lightSourceAngle)
                setArg("blur", 20.0f)
                setArg("model_x", 0.0f)
                setArg("model_y", 0.0f)
                setArg("model_scale", scale)
                setArg("model_angle", 0.0f)
            }
            return filter
        }
    }

    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun isIntensityBlendable() = true
    override fun doInverseModelTransform() = true

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, getFloat("intensity", args, 1e2f))
        // Regularity is turned into variability by subtracting it from 100. The 100 that create
        // stores gives 0, and so does a missing argument. A regularity of 30 would give 70.
        program.add("u_Variability", 21, 100 - getFloat("regularity", args, 100f))
        program.add("u_LightAngle", 21, getFloat("light_source_angle", args, 0f))
        program.add("u_Blur", 21, getFloat("blur", args, 0f))
        // color_variability is multiplied by 1.8 before upload, so 0 stays 0 and 50 becomes 90.
        program.add("u_HueOutRadius", 21, getFloat("color_variability", args, 0f) * 1.8f)
        // A missing color defaults to opaque white, and a missing intensity to 100.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xFFFFFFFF.toInt())))
    }

    override fun getProgramFileName(): String = "light_directional"

    override fun copy(): Filter {
        val copy = DirectionalLightGL()
        copyChildren(copy)
        return copy
    }

    override fun getName() = "directional_light_gl"
}
