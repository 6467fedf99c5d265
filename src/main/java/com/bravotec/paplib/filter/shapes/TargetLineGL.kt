/*
 * Draws a "target line" shape as an OpenGL image filter. `create` builds an instance: it stores
 * the source, a locus at the origin with unit scale, and the line settings as arguments, then
 * calls `initLocusFields`. At render time, `completeProgram` reads those arguments back and falls
 * back to defaults for any that are missing. It turns them into shader uniforms, scaling thickness
 * and glow from percentages. Every instance reports the same program uid, so they all share one
 * compiled shader.
 */
package com.bravotec.paplib.filter.shapes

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
 * A shape.
 */
class TargetLineGL : ImageGeomTransformGL() {
    /**
     * Ignores `args` and returns the class-wide uid, so any argument values map to the same
     * program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getName(): String {
        return "shape_target_line"
    }

    override fun getProgramFileName(): String =
            "shape_target_line"

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    /**
     * Thickness and glow arrive as percentages: the default thickness 10 becomes 0.1 and glow 1
     * becomes 0.01. If "color1" is unset, -1 is used, an ARGB int with every bit set. If "count"
     * is unset, 5 lines are drawn.
     */
    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
        outWidth: Float, outHeight: Float,
        evalContext: EvalContext
    ) {
        // line count
        program.add("u_Count", 10, getInt("count", args, 5))
        // random seed
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        // thickness adjustment
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        // glow adjustment
        program.add("u_Glow", 21, getFloat("glow", args, DEFAULT_GLOW) * 0.01f)
        // line color
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, -1)))
    }

    /**
     * The class holds no state of its own, so a new instance plus `copyChildren` gives a full
     * copy.
     */
    override fun copy(): Filter {
        val copy = TargetLineGL()
        copyChildren(copy)
        return copy
    }

    companion object {
        val TAG = TargetLineGL::class.java.toString()

        /**
         * Generated once per class load and shared by all instances through `getProgramUid`.
         */
        internal var uid = GLUtilities.generateUid()

        // params
        const val DEFAULT_SCALE = 1.0f
        const val DEFAULT_THICKNESS = 10.0f
        const val DEFAULT_GLOW = 1.0f

        /**
         * @param source child
         */
        @JvmStatic
        fun create(source: Filter?, count: Int, color1: Int): Filter {
            // `initLocusFields` is called only after every argument, including the model locus,
            // has been set.
            val f = TargetLineGL()
            // source
            f.setArg("source", source)
            // default locus
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_angle", 0f)
            f.setArg("model_scale", DEFAULT_SCALE)
            // default settings
            f.setArg("count", count)
            f.setArg("random_seed", 0f)
            f.setArg("thickness", DEFAULT_THICKNESS)
            f.setArg("glow", DEFAULT_GLOW)
            f.setArg("color1", color1)
            // done
            f.initLocusFields()
            return f
        }
    }
}
