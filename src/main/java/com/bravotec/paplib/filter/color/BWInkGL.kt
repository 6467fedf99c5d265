/*
 * Sets up a per-pixel GL transform that runs the "color_bw_ink" shader program. The program gets
 * two float uniforms, hardness and balance, read from the filter's arguments. The static create
 * builds an instance by setting the source, balance and hardness args, which completeProgram later
 * reads back with fallbacks. copy makes a fresh instance that carries the same children.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class BWInkGL : ImagePerPixelTransformGL() {

    override fun getName() = "ink_gl"

    override fun getProgramFileName() = "color_bw_ink"

    /**
     * Returns the companion uid whatever the args hold, so every instance reports the same program
     * id.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long  = uid

    override fun isIntensityBlendable() = true

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // If the hardness arg is missing, the uniform gets 100. If balance is missing, it gets 0.
        program.add("u_Hardness", 21, getFloat("hardness", args, 100.0f))
        program.add("u_Balance", 21, getFloat("balance", args, 0.0f))
    }

    override fun copy(): Filter {
        val newBWInk = BWInkGL()
        copyChildren(newBWInk)
        return newBWInk
    }

    companion object {
        val TAG: String = RGBFilterDesaturationGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, balance: Float, hardness: Float): Filter {
            val bwInk = BWInkGL()
            bwInk.setArg("source", source)
            bwInk.setArg("balance", balance)
            bwInk.setArg("hardness", hardness)
            return bwInk
        }
    }
}
