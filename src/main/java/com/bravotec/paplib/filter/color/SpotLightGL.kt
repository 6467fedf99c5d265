/*
 * Configures a GPU spot light filter drawn over a source image and positioned through the model
 * transform arguments. completeProgram turns the intensity, regularity, count and colour arguments
 * into shader uniforms for the light_spot program. It inverts regularity into a variability value
 * on the way. The create factory supplies count, colour, intensity and scale and fixes the rest,
 * and every instance shares one program uid.
 */
package com.bravotec.paplib.filter.color

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class SpotLightGL : ImageGeomTransformGL() {
    override fun copy(): Filter {
        val copy = SpotLightGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "spot_light_gl"
    }

    override fun getProgramFileName(): String {
        return "light_spot"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 100f).toFloat())
        // Regularity is inverted into variability. The default 100 gives 0, a regularity of 30
        // gives 70, and values above 100 turn negative.
        program.add("u_Variability", 21, (100-Filter.getFloat("regularity", args, 100f)).toFloat())
        // Count falls back to 6 and is sent as a float like the other scalars.
        program.add("u_Count", 21, Filter.getFloat("count", args, 6f).toFloat())
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, Color.WHITE)))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Returns true, so the model transform is flagged to be applied inversely for this filter.
     */
    override fun doInverseModelTransform(): Boolean {
        return true
    }

    companion object {
        internal var uid: Long = GLUtilities.generateUid()
        val TAG: String = SpotLightGL::class.java.toString()

        /**
         * Builds a filter with regularity fixed at 100, which makes u_Variability 0 unless the
         * argument is changed later. Position and angle start at zero, and only scale comes from
         * the caller.
         */
        @JvmStatic
        fun create(source: Filter, count: Float, color: Int, intensity: Float, scale: Float): Filter {
            val cdg = SpotLightGL()
            cdg.setArg("source", source)
            cdg.setArg("intensity", intensity)
            cdg.setArg("count", count)
            cdg.setArg("regularity", 100f)
            cdg.setArg("color1", color)
            cdg.setArg("model_x", 0f)
            cdg.setArg("model_y", 0f)
            cdg.setArg("model_scale", scale)
            cdg.setArg("model_angle", 0f)
            return cdg
        }
    }

}
