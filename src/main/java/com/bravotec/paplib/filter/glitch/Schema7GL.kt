/*
 * Sets up a two-color glitch shader over a source image placed by a model transform. create stores
 * the seed, sub aspect ratio and colors as args. completeProgram reads them back, maps the sub
 * aspect ratio through a power curve, and adds everything as uniforms. Every instance shares one
 * class-wide program uid.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class Schema7GL : ImageGeomTransformGL() {

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Seed", 21, getFloat("random_seed", args, 0.0f))
        // Uses the arg as an exponent of 1.03, so the uniform is always positive and 0 gives 1.
        // For example, 10 gives about 1.344 and -10 about 0.744.
        program.add("u_SubAspectRatio", 21, Math.pow(1.03, getFloat("sub_aspect_ratio", args, 0.0f).toDouble()).toFloat())
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xFFFFFFFF.toInt())))
        // color2 falls back to the int 0, whereas color1 falls back to 0xFFFFFFFF.
        program.add("u_Color2", 24, colorToFloat4(getInt("color2", args, 0x00000000)))
    }

    override fun getName() = "glitch_schema7"

    override fun copy(): Filter {
        val params = Schema7GL()
        copyChildren(params)
        return params
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName() = "glitch_schema7"
    override fun getProgramUid(args: HashMap<String, Value>) = Schema7GL.uid

    companion object {
        val TAG: String = Schema7GL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        const val DEFAULT_SCALE = 0.25f

        /**
         * Centers the model, leaves it unrotated at scale 0.25, and stores seed 0 and sub aspect
         * ratio 0 (a uniform of 1 after the power) along with the caller's colors. It calls
         * initLocusFields last.
         */
        @JvmStatic
        fun create(source: Filter,
                   color1: Int,
                   color2: Int): Filter {
            val filter = Schema7GL()
            filter.setArg("source", source)
            filter.setArg("model_x", 0.0f)
            filter.setArg("model_y", 0.0f)
            filter.setArg("model_angle", 0.0f)
            filter.setArg("model_scale", DEFAULT_SCALE)
            filter.setArg("random_seed", 0.0f)
            filter.setArg("sub_aspect_ratio", 0.0f)
            filter.setArg("color1", color1)
            filter.setArg("color2", color2)
            filter.initLocusFields()
            return filter
        }
    }
}
