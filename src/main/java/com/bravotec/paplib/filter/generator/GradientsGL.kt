/*
 * Renders seeded gradients around one base color through a GL program and needs no source bitmap.
 * Both create overloads store the color and the model transform as args, along with a color
 * variability of 100, a posterize count of 256 and seed 0. completeProgram reads these back, uses
 * defaults for any that are missing, and adds them as uniforms. getName returns a different string
 * from the program file name, and every instance shares one program uid.
 */
package com.bravotec.paplib.filter.generator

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

/**
 * Generates seeded color gradients.
 */
class GradientsGL : ImageGeomTransformGL() {

    override fun getName(): String = "gradients_gl"

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName(): String = "generator_gradients"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return GradientsGL.uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // Missing args fall back to gray, a posterize count of 256, color variability 0 and seed
        // 0. Of these, only color variability differs from what create writes.
        val color1 = Filter.getInt("color1", args, Color.GRAY)!!
        val posterizeCount =
            Filter.getFloat("posterize_cout", args, 256f)!!

        program.add("u_Color1", 24, colorToFloat4(color1))

        program.add("u_PosterizeCount", 21, posterizeCount)
        program.add(
            "u_ColorVariability",
            21,
            getFloat("color_variability", args, 0f)!!
        )
        // The seed is read from the random_seed arg and passed as a float uniform.
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f)!!)
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun copy(): Filter {
        val ret = GradientsGL()
        copyChildren(ret)
        return ret
    }

    companion object {

        val TAG = GradientsGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(color1: Int, angle: Float): Filter {
            // This overload matches the three-argument one below, with model scale fixed at 1.
            val imp = GradientsGL()
            imp.setArg("color1", color1)
            // Color variability 100 overrides the 0 default used in completeProgram, so instances
            // from create get full variability.
            imp.setArg("color_variability", 100f)
            imp.setArg("model_x", 0f)
            imp.setArg("model_y", 0f)
            imp.setArg("model_scale", 1f)
            imp.setArg("model_angle", angle)
            imp.setArg("aspect_ratio", 1f)
            // The key "posterize_cout" must match, character for character, the key read in
            // completeProgram.
            imp.setArg("posterize_cout", 256f)
            imp.setArg("random_seed", 0f)
            return imp
        }

        /**
         * @param color1 base color
         * @param angle gradient angle
         * @param scale model scale
         * @return a new filter
         */
        @JvmStatic
        fun create(color1: Int, angle: Float, scale: Float): Filter {
            val imp = GradientsGL()
            imp.setArg("color1", color1)
            imp.setArg("color_variability", 100f)
            imp.setArg("model_x", 0f)
            imp.setArg("model_y", 0f)
            imp.setArg("model_scale", scale)
            imp.setArg("model_angle", angle)
            imp.setArg("aspect_ratio", 1f)
            imp.setArg("posterize_cout", 256f)
            imp.setArg("random_seed", 0f)
            return imp
        }
    }

}
