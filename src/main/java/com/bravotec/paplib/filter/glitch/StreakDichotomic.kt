/*
 * Sets up a streak glitch shader over a source image under a caller-chosen model scale. create
 * fixes count, mode, seed and color and takes intensity, scale, thickness and regularity from the
 * caller. completeProgram reads these back, squares and scales the thickness, and adds all of them
 * as uniforms. Every instance shares one class-wide program uid.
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

class StreakDichotomic : ImageGeomTransformGL() {

    override fun getName() = "glitch_streak_dichotomic"

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        // Count and mode are ints whose fallbacks, 1 and 0, equal what create stores. Other values
        // can come only from args set after create.
        program.add("u_Count", 10, getInt("count", args, 1))
        program.add("u_Mode", 10, getInt("mode", args, 0))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0.0f))
        program.add("u_Regularity", 21, getFloat("regularity", args, 100.0f))
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xFF000000.toInt())))
        // Thickness is squared before scaling by 0.01, so the sign is lost: 5 and -5 both give
        // 0.25, and the fallback 0 gives 0.
        program.add("u_Thickness", 21, 0.01f * getFloat("thickness", args, 0.0f).let { it * it })
        // Intensity goes through unscaled; its fallback is the base class's defaultIntensity.
        program.add("u_Intensity", 21, getFloat("intensity", args, defaultIntensity))
    }

    override fun copy(): Filter {
        val params = StreakDichotomic()
        copyChildren(params)
        return params
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName() = "glitch_streak_dichotomic"
    override fun getProgramUid(args: HashMap<String, Value>) = StreakDichotomic.uid

    companion object {
        val TAG: String = StreakDichotomic::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        /**
         * The caller's scale becomes model_scale with the model centered and unrotated. color1 is
         * fixed to 0xFF000000 and the seed to 0, and initLocusFields runs last.
         */
        @JvmStatic
        fun create(source: Filter,
                   intensity: Float,
                   scale: Float,
                   thickness: Float,
                   regularity: Float): Filter {
            val filter = StreakDichotomic()
            filter.setArg("source", source)
            filter.setArg("model_x", 0.0f)
            filter.setArg("model_y", 0.0f)
            filter.setArg("model_angle", 0.0f)
            filter.setArg("model_scale", scale)
            filter.setArg("count", 1)
            filter.setArg("mode", 0)
            filter.setArg("random_seed", 0.0f)
            filter.setArg("regularity", regularity)
            filter.setArg("thickness", thickness)
            filter.setArg("intensity", intensity)
            filter.setArg("color1", 0xFF000000.toInt())
            filter.initLocusFields()
            return filter
        }
    }
}
