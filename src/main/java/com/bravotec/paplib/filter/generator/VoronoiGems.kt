/*
 * Generates a GL image from its arguments alone, because requiresSourceBitmap returns false. It
 * names its shader program and reports one program uid for the whole class. In completeProgram it
 * reads each argument with a fallback and turns it into a shader uniform. The companion's create
 * builds an instance with a centred, unrotated, square model placement and fixed shadow, specular
 * and dispersion levels. copy makes a new instance and passes it to copyChildren.
 */
package com.bravotec.paplib.filter.generator

import com.bravotec.util.GLUtilities
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import java.util.HashMap

/**
 * Generates faceted jewels.
 */
class VoronoiGems: ImageGeomTransformGL() {
    override fun getName(): String {
        return "generator_voronoi_gems"
    }

    override fun getProgramFileName(): String {
        return "generator_voronoi_gems"
    }

    /**
     * The args are ignored, so every instance returns the same class-wide uid whatever its
     * arguments hold.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    public override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, width: Float, height: Float, evalContext: EvalContext) {
        // 24 = four-float uniform, 21 = single float uniform
        program.add("u_Color1", 24,
                colorToFloat4(getInt("color1", args, 0xff000000.toInt())))
        // Unlike the other floats, a missing regularity falls back to the inherited
        // defaultIntensity rather than a constant.
        program.add("u_Regularity", 21, getFloat("regularity", args, defaultIntensity))
        program.add("u_ColorVariability", 21, getFloat("color_variability", args, 0f))
        program.add("u_Specular", 21, getFloat("specular", args, 0f))
        // The "dispersion" argument feeds the u_ColorBleed uniform, so create's dispersion of 25
        // reaches the shader as u_ColorBleed 25.
        program.add("u_ColorBleed", 21, getFloat("dispersion", args, 0f))
        program.add("u_Shadows", 21, getFloat("shadows", args, 0f))
        program.add("u_Gamma", 21, getFloat("gamma", args, 0f))
    }

    /**
     * Make a deep copy of the filter
     * @return deep copy of the filter
     */
    override fun copy(): Filter {
        val filter =  VoronoiGems()
        copyChildren(filter)
        return filter
    }

    companion object {
        /**
         * Generated once when the companion object is initialised and shared by all instances.
         */
        internal var uid = GLUtilities.generateUid()
        val TAG: String = VoronoiGems::class.java.toString()

        /**
         * No "source" argument is set, which matches requiresSourceBitmap returning false. For
         * example, create(c, 2f, 50f) gives regularity 50, color_variability 0, shadows 50,
         * specular 50, dispersion 25 and gamma 0.
         */
        fun create(color: Int, modelScale: Float, regularity: Float, colorVariability: Float = 0f): Filter {
            val filter = VoronoiGems()
            filter.setArg("color1", color)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_scale", modelScale)
            filter.setArg("model_angle", 0f)
            filter.setArg("aspect_ratio", 1f)
            filter.setArg("regularity", regularity)
            filter.setArg("shadows", 50f)
            filter.setArg("specular", 50f)
            filter.setArg("dispersion", 25f)
            filter.setArg("gamma", 0f)
            filter.setArg("color_variability", colorVariability)
            return filter
        }
    }
}
