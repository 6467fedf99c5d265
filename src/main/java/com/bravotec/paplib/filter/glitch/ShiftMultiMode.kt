/*
 * Multi-mode shift glitch shader filter. create sets the source and model args, and
 * completeProgram sends intensity, mode and scatter as float uniforms plus a fixed int count. It
 * turns texture mirroring off through mirrorTexture.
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

class ShiftMultiMode: ImageGeomTransformGL() {

    override fun mirrorTexture(): Boolean {
        return false
    }

    /**
     * args are ignored, so the companion id serves every instance.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    // 21 is the float uniform type, 10 the int uniform type
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                  outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
        // mode is sent with the float type rather than as an int.
        program.add("u_Mode", 21, getFloat("mode", args, 0.0f))
        program.add("u_Scatter", 21, getFloat("scatter", args, 0.0f))
        // u_Count does not come from args. It is always the Int 12, sent with type 10 to match the
        // Kotlin Int value.
        program.add("u_Count", 10, 12)
    }

    override fun getName(): String = "glitch_shift_multimode"

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "glitch_shift_multimode"
    }

    override fun copy(): Filter {
        val newFilter = ShiftMultiMode()
        copyChildren(newFilter)
        return newFilter
    }

    companion object {
        internal var uid: Long = 0

        @JvmStatic
        fun create(source: Filter?, scale: Float): Filter {
            val p = ShiftMultiMode()
            p.setArg("source", source)
            p.setArg("intensity", 100.0f)
            p.setArg("scatter", 0.0f)
            p.setArg("mode", 100.0f)
            p.setArg("model_x", 0.0f)
            p.setArg("model_y", 0.0f)
            p.setArg("model_scale", scale)
            p.setArg("model_angle", 0.0f)
            return p
        }

        init {
            uid = GLUtilities.generateUid()
        }

        val TAG = ShiftMultiMode::class.java.toString()
    }


}
