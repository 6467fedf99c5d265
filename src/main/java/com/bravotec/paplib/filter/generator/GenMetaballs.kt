/*
 * Renders seeded metaballs in two colors through a GL program and needs no source bitmap. The
 * companion's create fills an instance's args with the colors, the model scale and angle, hardness
 * and intensity, and fixed values for every other control. Later, completeProgram reads those args
 * back, uses its own defaults for any that are missing, and adds each one to the program as a
 * uniform. The program uid in the companion is shared by every instance.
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
 * Generate metaballs with seeded, variable randomization
 */
class GenMetaballs : ImageGeomTransformGL() {

    override fun getName(): String = "generator_metaballs"

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName(): String = "generator_metaballs"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return GenMetaballs.uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // When the args are absent, the colors default to black and white and hardness defaults to
        // 50. Unlike the reads below, the two colors are passed to colorToFloat4 without !!.
        val color1 = Filter.getInt("color1", args, Color.BLACK)
        val color2 = Filter.getInt("color2", args, Color.WHITE)
        val hardness = Filter.getFloat("hardness", args, 50.0f)
        Filter.getFloat("sub_aspect_ratio", args, 0.0f)

        program.add("u_Color1", 24, colorToFloat4(color1))
        program.add("u_Color2", 24, colorToFloat4(color2))
        program.add("u_Hardness", 21, hardness)

        program.add(
            "u_Intensity",
            21,
            getFloat("intensity", args, 50f)!!
        )
        // Balance, color variability and seed default to 0, variability to 100 and dampening to
        // 10. These are the same values create writes, so an instance from create renders alike
        // whether or not those args are kept.
        program.add("u_Balance", 21, getFloat("balance", args, 0f)!!)
        program.add(
            "u_ColorVariability",
            21,
            getFloat("color_variability", args, 0f)!!
        )
        program.add(
            "u_Variability",
            21,
            getFloat("variability", args, 100f)!!
        )
        // The seed is read and sent as a float uniform, not as an int.
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f)!!)
        program.add(
            "u_Dampening",
            21,
            getFloat("dampening", args, 10f)!!
        )
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun copy(): Filter {
        val ret = GenMetaballs()
        copyChildren(ret)
        return ret
    }

    companion object {

        val TAG = GenMetaballs::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        /**
         * @param color1 first color
         * @param color2 second color
         * @param angle model angle
         * @param scale model scale
         * @return a new filter
         */
        @JvmStatic
        fun create(
            color1: Int,
            color2: Int,
            angle: Float,
            scale: Float,
            hardness: Float,
            intensity: Float
        ): Filter {
            // angle and scale feed only model_angle and model_scale, and the model origin stays at
            // 0,0.
            val imp = GenMetaballs()
            imp.setArg("color1", color1)
            imp.setArg("color2", color2)
            imp.setArg("aspect_ratio", 1f)
            imp.setArg("model_x", 0f)
            imp.setArg("model_y", 0f)
            imp.setArg("model_scale", scale)
            imp.setArg("model_angle", angle)
            imp.setArg("aspect_ratio", 1f)
            imp.setArg("dampening", 10f)
            // Of the shader controls, only hardness and intensity come from the caller. Dampening
            // 10, variability 100 and the zero settings repeat the completeProgram defaults.
            imp.setArg("hardness", hardness)
            imp.setArg("intensity", intensity)
            imp.setArg("color_variability", 0f)
            imp.setArg("variability", 100f)
            imp.setArg("random_seed", 0f)
            imp.setArg("balance", 0f)
            return imp
        }
    }

}
