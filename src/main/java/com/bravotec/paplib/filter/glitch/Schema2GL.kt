/*
 * Sets up a shader glitch filter that draws over a source image. The image is placed by a model
 * transform given as position, angle and scale, and every setting is a string-keyed arg. create
 * stores each arg the shader reads. completeProgram later reads them back from the args map,
 * scales some and converts the colors, then adds them to the program as named uniforms. The shader
 * file name and one class-wide uid identify the program, so every instance uses the same one.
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

class Schema2GL : ImageGeomTransformGL() {

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Each fallback matches what create stores, except count. Its fallback is 8, while create
        // stores the caller's detail, so 8 applies only when the arg is absent.
        program.add("u_Count", 10, getInt("count", args, 8))
        program.add("u_Seed", 21, getFloat("random_seed", args, DEFAULT_SEED))
        // Intensity, balance and thickness are percentages turned into fractions: the default
        // intensity 15 becomes 0.15 and balance 50 becomes 0.5. Regularity and color variability
        // below are passed unscaled.
        program.add("u_Intensity", 21, getFloat("intensity", args, DEFAULT_INTENSITY) * 0.01f)
        program.add("u_Balance", 21, getFloat("balance", args, DEFAULT_COVERAGE) * 0.01f)
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        program.add("u_Regularity", 21, getFloat("regularity", args, DEFAULT_REGULARITY))
        program.add("u_ColorVariability", 21, getFloat("color_variability", args, DEFAULT_COLOR_VARIABILITY))
        // Each color arg is read as an int with its own fallback, then colorToFloat4 turns it into
        // a four-float uniform.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xFFFFFFFF.toInt())))
        program.add("u_Color2", 24, colorToFloat4(getInt("color2", args, 0xFF000000.toInt())))
        program.add("u_Color3", 24, colorToFloat4(getInt("color3", args, 0xFFFF0000.toInt())))
    }

    override fun getName() = "glitch_schema2"
    override fun copy(): Filter {
        val params = Schema2GL()
        copyChildren(params)
        return params
    }

    override fun getProgramFileName() = "glitch_schema2"
    /**
     * Returns the same uid for any args; it is generated once, when the companion object
     * initializes.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = Schema2GL.uid

    override fun doInverseModelTransform() = true

    override fun isIntensityBlendable(): Boolean = true

    companion object {
        val TAG: String = Schema2GL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        const val DEFAULT_SCALE = 0.25f

        const val DEFAULT_SEED = 0f
        const val DEFAULT_INTENSITY = 15.0f
        const val DEFAULT_THICKNESS = 2.0f
        const val DEFAULT_REGULARITY = 60.0f
        const val DEFAULT_COLOR_VARIABILITY = 8.0f
        const val DEFAULT_COVERAGE = 50.0f

        /**
         * Centers the model, leaves it unrotated at scale 0.25, and stores every parameter
         * completeProgram reads before calling initLocusFields. A new filter therefore never falls
         * back to completeProgram's defaults.
         */
        @JvmStatic
        fun create(source: Filter,
                   detail: Int,
                   color1: Int,
                   color2: Int,
                   color3: Int): Filter {
            val filter = Schema2GL()
            filter.setArg("source", source)
            filter.setArg("model_x", 0.0f)
            filter.setArg("model_y", 0.0f)
            filter.setArg("model_angle", 0.0f)
            filter.setArg("model_scale", DEFAULT_SCALE)
            filter.setArg("count", detail)
            filter.setArg("random_seed", DEFAULT_SEED)
            filter.setArg("intensity", DEFAULT_INTENSITY)
            filter.setArg("balance", DEFAULT_COVERAGE)
            filter.setArg("thickness", DEFAULT_THICKNESS)
            filter.setArg("regularity", DEFAULT_REGULARITY)
            filter.setArg("color_variability", DEFAULT_COLOR_VARIABILITY)
            filter.setArg("color1", color1)
            filter.setArg("color2", color2)
            filter.setArg("color3", color3)
            filter.initLocusFields()
            return filter
        }
    }
}
