/*
 * Draws stripes over a source filter with a GL program that has a class-wide uid. It uses the
 * inverse model transform and turns texture mirroring off. completeProgram maps colour,
 * regularity, colour variability and a seed into uniforms. Regularity is flipped into a
 * variability value on the way. create sets the placement and zeroes the seed, regularity and
 * colour variability before calling initLocusFields.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Color
import com.bravotec.util.GLUtilities
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import java.util.HashMap

/**
 * Draws stripes of random color and size
 */
class ColoredStripes : ImageGeomTransformGL() {
    override fun getName(): String {
        return "glitch_colored_stripes"
    }

    override fun getProgramFileName(): String {
        return "glitch_colored_stripes"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    public override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun mirrorTexture(): Boolean {
        return false
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 width: Float, height: Float, evalContext: EvalContext) {
        // 24 = four-float uniform, 21 = single float uniform
        program.add("u_Color", 24,
                colorToFloat4(getInt("color1", args, Color.argb(0, 0, 0, 0))))
        // The shader gets the complement of regularity. Regularity 100, also the fallback when
        // absent, gives 0, and create's regularity 0 gives 100.
        program.add("u_Variability", 21,
                100f - getFloat("regularity", args, 100f))
        // The fallback of 100 applies only when the argument is absent. Instances from create
        // carry 0 here.
        program.add("u_ColorVariability", 21,
                getFloat("color_variability", args, 100f))
        // The seed is passed as a float. It is 0 unless set after create.
        program.add("u_Seed", 21,
                getFloat("random_seed", args, 0f))
    }

    /**
     * Make a deep copy of the filter
     * @return deep copy of the filter
     */
    override fun copy(): Filter {
        val filter = ColoredStripes()
        copyChildren(filter)
        return filter
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG: String = ColoredStripes::class.java.toString()

        @JvmStatic
        fun create(source: Filter, modelScale: Float, modelX: Float, modelY: Float,
                   color: Int = Color.argb(0, 0, 0, 0)): Filter {
            val filter = ColoredStripes()
            filter.setArg("source", source)
            filter.setArg("color1", color)
            filter.setArg("model_x", modelX)
            filter.setArg("model_y", modelY)
            filter.setArg("model_scale", modelScale)
            filter.setArg("model_angle", 0f)
            // These three are set explicitly, so an instance from create sends u_Variability 100,
            // u_ColorVariability 0 and u_Seed 0.
            filter.setArg("random_seed", 0f)
            filter.setArg("regularity", 0f)
            filter.setArg("color_variability", 0f)
            filter.initLocusFields()
            return filter
        }
    }
}
