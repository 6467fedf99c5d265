/*
 * Configures a GPU sunbeam light filter drawn over a source image with model placement arguments.
 * completeProgram reads intensity, dampening, normalize and a colour, then passes them as uniforms
 * to the light_sunbeam shader. Unlike the other light filters here, it does not request an inverse
 * model transform. The create factory sets every argument that completeProgram reads, and all
 * instances share one program uid.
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

class Sunbeam : ImageGeomTransformGL() {
    override fun copy(): Filter {
        val copy = Sunbeam()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "light_sunbeam"
    }

    override fun getProgramFileName(): String {
        return "light_sunbeam"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 100f))
        // Intensity, dampening and normalize all fall back to 100. create stores 90 for dampening
        // and 0 for normalize.
        program.add("u_Dampening", 21, Filter.getFloat("dampening", args, 100f))
        program.add("u_Normalize", 21, Filter.getFloat("normalize", args, 100f))
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, Color.WHITE)))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Returns false, whereas SpotLightGL, Star and RainbowLightGL return true here.
     */
    override fun doInverseModelTransform(): Boolean {
        return false
    }

    companion object {
        internal var uid: Long = GLUtilities.generateUid()
        val TAG: String = Sunbeam::class.java.toString()

        /**
         * Position and angle start at zero. Colour, intensity and scale come from the caller,
         * while dampening and normalize are set to fixed values.
         */
        @JvmStatic
        fun create(source: Filter, color: Int, intensity: Float, dampening: Float, scale: Float): Filter {
            val cdg = Sunbeam()
            cdg.setArg("source", source)
            cdg.setArg("intensity", intensity)
            cdg.setArg("dampening", 90f)
            cdg.setArg("normalize", 0f)
            cdg.setArg("color1", color)
            cdg.setArg("model_x", 0f)
            cdg.setArg("model_y", 0f)
            cdg.setArg("model_scale", scale)
            cdg.setArg("model_angle", 0f)
            return cdg
        }
    }

}
