/*
 * Describes a circuit-pattern generator that a GL program draws. create stores colors, placement
 * and shape arguments, and completeProgram changes several of them before sending them as
 * uniforms: it lowers count by one, rescales balance into a distribution value and turns
 * perspective into a tangent. Because getProgramUid ignores its arguments, every instance reports
 * the same program uid.
 */
package com.bravotec.paplib.filter.generator

import android.graphics.Color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class Circuit : ImageGeomTransformGL() {

    companion object {
        val TAG = Circuit::class.java.toString()
        /**
         * Fixed when the companion initializes and shared by every Circuit instance.
         */
        internal var uid = GLUtilities.generateUid()

        fun create(color1: Int, color2: Int, scale: Float): Filter {
            val circuit = Circuit()
            circuit.setArg("color1", color1)
            circuit.setArg("color2", color2)
            circuit.setArg("model_x", 0f)
            circuit.setArg("model_y", 0f)
            circuit.setArg("model_scale", scale)
            circuit.setArg("model_angle", 0f)
            circuit.setArg("aspect_ratio", 1f)
            circuit.setArg("count", 10f)
            circuit.setArg("regularity", 0f)
            circuit.setArg("roundedness", 50f)
            circuit.setArg("thickness", 50f)
            circuit.setArg("balance", 0f)
            circuit.setArg("random_seed", 0f)
            circuit.setArg("perspective", 0f)
            return circuit
        }
    }

    override fun getName(): String {
        return "generator_circuit"
    }

    override fun getProgramFileName(): String {
        return "generator_circuit"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        val color1 = getInt("color1", args, Color.BLACK)
        val color2 = getInt("color2", args, Color.WHITE)
        // The uniform gets one less than the argument, so the create default of 10 arrives as 9
        // and a missing key as 0.
        val count = getInt("count", args, 1) - 1
        val regularity = getFloat("regularity", args, 0f)
        // Maps balance linearly: -100 gives 0, 0 gives 50 and 100 gives 100.
        val distribution = (getFloat("balance", args, 0f) + 100f) / 2
        // 10: int uniform, 24: four-float uniform, 21: single-float uniform
        program.add("u_Count", 10, count)
        program.add("u_Color1", 24, colorToFloat4(color1))
        program.add("u_Color2", 24, colorToFloat4(color2))
        program.add("u_Regularity", 21, regularity)
        program.add("u_Distribution", 21, distribution)
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        program.add("u_Thickness", 21, getFloat("thickness", args, 50f))
        // A missing key gives 0 here, while create stores 50.
        program.add("u_Roundedness", 21, getFloat("roundedness", args, 0f))
        val perspective = getFloat("perspective", args, 0f)
        // The argument is taken as radians subtracted from a right angle: 0 gives tan(PI/2), about
        // 1.6e16 in double precision, and PI/4 gives about 1.
        program.add("u_Perspective", 21, Math.tan(Math.PI / 2 - perspective).toFloat())
    }

    override fun copy(): Filter {
        val out = Circuit()
        copyChildren(out)
        return out
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }
}
