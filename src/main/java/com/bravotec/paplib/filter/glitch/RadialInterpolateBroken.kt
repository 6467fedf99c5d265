/*
 * Radial glitch shader filter. create stores the source, thickness, count, phase and a neutral
 * model transform as args. At render time completeProgram turns those args into float uniforms for
 * the program named by getProgramFileName. Every instance reports one shared program id, so
 * arguments reach the shader only through uniforms.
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

class RadialInterpolateBroken: ImageGeomTransformGL() {

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    /**
     * The args map is never read here. The id comes from the companion and is the same for every
     * instance and every argument set.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    // 21 is the float uniform type
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                  outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Math.PI is added on top of the stored phase. With no phase arg the shader gets π, and
        // the phase of π that create stores gives about 2π.
        program.add("u_Phase", 21, getFloat("phase", args, 0.0f) + Math.PI)
        program.add("u_Thickness", 21, getFloat("thickness", args, 50.0f))
        program.add("u_Count", 21, getFloat("count", args, 1.0f))
    }

    override fun getName(): String = "glitch_radial_interpolate_broken"

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "glitch_radial_interpolate_broken"
    }

    override fun copy(): Filter {
        val newFilter = RadialInterpolateBroken()
        copyChildren(newFilter)
        return newFilter
    }

    companion object {
        internal var uid: Long = 0

        @JvmStatic
        fun create(source: Filter?, count: Float, scale: Float): Filter {
            val p = RadialInterpolateBroken()
            p.setArg("source", source)
            p.setArg("thickness", 100.0f)
            p.setArg("count", count)
            p.setArg("phase", 3.141592653589793)
            p.setArg("model_x", 0.0f)
            p.setArg("model_y", 0.0f)
            p.setArg("model_scale", scale)
            p.setArg("model_angle", 0.0f)
            return p
        }

        /**
         * Runs once, when the companion is first initialized and after uid's 0 initializer, so the
         * generated id replaces that 0 before any instance can read it.
         */
        init {
            uid = GLUtilities.generateUid()
        }

        val TAG = RadialInterpolateBroken::class.java.toString()
    }


}
