/*
 * Sets up a shader-drawn bokeh light effect over the source image. completeProgram reads each
 * argument with its own fallback and reshapes two of them before passing them on as uniforms. It
 * packs the single color into four floats through colorToFloat4. The companion uid is returned for
 * any args, so one program serves every argument set. create fixes the radius and color
 * variability and takes the other values from its parameters.
 */
package com.bravotec.paplib.filter.color

import android.graphics.Color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class BokehLightsGL : ImageGeomTransformGL() {

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "light_bokeh"
    }

    override fun getName(): String {
        return "bokeh_lights_gl"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, getFloat("intensity", args, 100f).toFloat())
        program.add("u_Radius", 21, getFloat("radius", args, 100f).toFloat())
        program.add("u_RadiusVariability", 21, getFloat("radius_variability", args, 100f).toFloat())
        // The shader gets the inverse of regularity: regularity 100, which is also the fallback,
        // gives 0, and regularity 30 gives 70.
        program.add("u_Variability", 21, 100 - getFloat("regularity", args, 100f).toFloat())
        program.add("u_Count", 21, getFloat("count", args, 6f).toFloat())
        program.add("u_Color1",
                24,
                colorToFloat4(getInt("color1", args, Color.WHITE)))
        // The value is scaled by 1.8 before upload, so color_variability 50 reaches the shader as
        // 90, while the fallback 0 stays 0.
        program.add("u_ColorVariability", 21, 1.8f * getFloat("color_variability", args, 0f).toFloat())
    }

    override fun copy(): Filter {
        val op = BokehLightsGL()
        copyChildren(op)
        return op
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = BokehLightsGL::class.java.toString()

        @JvmStatic
        fun create(
                source: Filter?, radius: Float, count: Float, color: Int, intensity: Float,
                regularity: Float, scale: Float): Filter {
            val f = BokehLightsGL()
            f.setArg("source", source)
            f.setArg("intensity", intensity)
            f.setArg("count", count)
            f.setArg("radius", radius)
            // Fixed at 50 here, so the fallback of 100 in completeProgram only applies when the
            // argument is absent.
            f.setArg("radius_variability", 50f)
            f.setArg("regularity", regularity)
            f.setArg("color1", color)
            f.setArg("color_variability", 0f)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_scale", scale)
            f.setArg("model_angle", 0f)
            return f
        }
    }
}
