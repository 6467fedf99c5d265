/*
 * Sets up a GPU glitch filter over a source filter. It passes shader inputs for intensity, two
 * counts, regularity, seed, thickness, radius and five colors. completeProgram reads each arg with
 * a companion default, rounds the two counts to integers of at least 1, and scales thickness and
 * radius before adding them to the program. create fills the args from the companion defaults and
 * then calls initLocusFields. All instances share one program uid.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic
import kotlin.math.max

class QuadrantSamplingGL : ImageGeomTransformGL() {
    /**
     * Returns false, so the inverse model transform is not requested for this filter.
     */
    override fun doInverseModelTransform() = false

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                         outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // intensity is passed as stored, with no scaling.
        program.add("u_Intensity", 21, getFloat("intensity", args, DEFAULT_INTENSITY))
        // count and count2 are read as floats, rounded to the nearest Int and raised to at least
        // 1. For example, 4.6 becomes 5, while 0.3 or any negative value becomes 1.
        program.add("u_Count", 10, max(1, Math.round(getFloat("count", args, DEFAULT_COUNT))))
        program.add("u_Count2", 10, max(1, Math.round(getFloat("count2", args, DEFAULT_DETAIL))))
        program.add("u_Regularity", 21, getFloat("regularity", args, DEFAULT_REGULARITY))
        program.add("u_Seed", 21, getFloat("random_seed", args, DEFAULT_SEED))
        // thickness is a percentage, so the default of 4 gives 0.04. radius, two lines down, is
        // multiplied by 0.3, so the default of 36.6 gives 10.98.
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        program.add("u_Radius", 21, getFloat("radius", args, DEFAULT_DEPTH_CAP) * 0.3f)
        // Each of the five colors falls back to its DEFAULT_ constant and is converted by
        // colorToFloat4 before being added.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, DEFAULT_Q1)))
        program.add("u_Color2", 24, colorToFloat4(getInt("color2", args, DEFAULT_Q2)))
        program.add("u_Color3", 24, colorToFloat4(getInt("color3", args, DEFAULT_Q3)))
        program.add("u_Color4", 24, colorToFloat4(getInt("color4", args, DEFAULT_Q4)))
        program.add("u_Color5", 24, colorToFloat4(getInt("color5", args, DEFAULT_SEAM)))
    }

    override fun copy(): Filter {
        val rcg = QuadrantSamplingGL()
        // copyChildren fills the new instance from this one; no args are set here directly.
        copyChildren(rcg)
        return rcg
    }

    override fun isIntensityBlendable() = true
    override fun getName() = "glitch_quadrant_sampling"
    override fun getProgramFileName() = "glitch_quadrant_sampling"
    /**
     * Ignores args and returns the companion uid, so every instance reports the same program id.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    companion object {
        val TAG = QuadrantSamplingGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()
        const val DEFAULT_INTENSITY = 29.17f
        const val DEFAULT_SCALE = 0.05f
        const val DEFAULT_SEED = 0f
        const val DEFAULT_COUNT = 4f
        const val DEFAULT_DETAIL = 2f
        const val DEFAULT_Q1 = -15065298
        const val DEFAULT_Q2 = -10372432
        const val DEFAULT_Q3 = -1316645
        const val DEFAULT_Q4 = -2536141
        const val DEFAULT_SEAM = -1
        const val DEFAULT_REGULARITY = 0f
        const val DEFAULT_THICKNESS = 4f
        const val DEFAULT_DEPTH_CAP = 36.6f
        const val DEFAULT_ASPECT_RATIO = 0.8f

        @JvmStatic
        fun create(source: Filter): Filter {
            val sg = QuadrantSamplingGL()
            sg.setArg("source", source)
            sg.setArg("model_x", 0f)
            sg.setArg("model_y", 0f)
            sg.setArg("model_angle", 0f)
            // The placement args start at the origin with no rotation, and the model scale is
            // DEFAULT_SCALE.
            sg.setArg("model_scale", DEFAULT_SCALE)
            sg.setArg("intensity", DEFAULT_INTENSITY)
            sg.setArg("count", DEFAULT_COUNT)
            sg.setArg("count2", DEFAULT_DETAIL)
            sg.setArg("regularity", DEFAULT_REGULARITY)
            sg.setArg("random_seed", DEFAULT_SEED)
            sg.setArg("thickness", DEFAULT_THICKNESS)
            sg.setArg("radius", DEFAULT_DEPTH_CAP)
            sg.setArg("color1", DEFAULT_Q1)
            sg.setArg("color2", DEFAULT_Q2)
            sg.setArg("color3", DEFAULT_Q3)
            sg.setArg("color4", DEFAULT_Q4)
            sg.setArg("color5", DEFAULT_SEAM)
            sg.setArg("aspect_ratio", DEFAULT_ASPECT_RATIO)
            // Called after every setArg, so it sees the complete set of args.
            sg.initLocusFields()
            return sg
        }


    }

}
