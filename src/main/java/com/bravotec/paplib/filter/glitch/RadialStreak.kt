/*
 * Radial streak shader filter. create packs the source, phase, intensity, count and an identity
 * model transform into args. completeProgram later reads them back, with fallbacks, as four float
 * uniforms. The program id comes from the companion, so it does not vary with arguments.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import kotlin.jvm.Throws

class RadialStreak: ImageGeomTransformGL() {

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    /**
     * The same companion id is returned whatever args hold, so every RadialStreak shares one
     * program id.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    // 21 is the float uniform type
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                  outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // create stores its angle parameter under phase, so the shader receives angle + π. With no
        // phase arg it receives π.
        program.add("u_Phase", 21, getFloat("phase", args, 0.0f) + Math.PI)
        program.add("u_Thickness", 21, getFloat("thickness", args, 50.0f))
        // intensity and thickness both fall back to 50. create sets intensity but never thickness,
        // so filters built by create always send a thickness of 50.
        program.add("u_Intensity", 21, getFloat("intensity", args, 50.0f))
        program.add("u_Count", 21, getFloat("count", args, 1.0f))
    }

    override fun getName(): String = "glitch_radial_streak"

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "glitch_radial_streak"
    }

    override fun copy(): Filter {
        val newFilter = RadialStreak()
        copyChildren(newFilter)
        return newFilter
    }

    companion object {
        internal var uid: Long = 0

        @JvmStatic
        fun create(source: Filter?, intensity: Float, count: Float, angle: Float): Filter {
            val p = RadialStreak()
            p.setArg("source", source)
            p.setArg("phase", angle)
            p.setArg("intensity", intensity)
            p.setArg("count", count)
            p.setArg("model_x", 0.0f)
            p.setArg("model_y", 0.0f)
            p.setArg("model_scale", 1.0f)
            p.setArg("model_angle", 0.0f)
            return p
        }

        /**
         * Assigns the shared id once, at companion initialization, after the 0 initializer has
         * run.
         */
        init {
            uid = GLUtilities.generateUid()
        }

        val TAG = RadialStreak::class.java.toString()
    }


}
