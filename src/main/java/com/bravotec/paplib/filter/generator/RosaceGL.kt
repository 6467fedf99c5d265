/*
 * Sets up the GPU program "generator_rosaces" with two colours, a count, regularity, balance, seed
 * and perspective. The create method stores a count of 10 and zero for the other shape keys.
 * Before upload, completeProgram reshapes three of the stored values. The count is reduced by one,
 * balance is remapped, and perspective is passed through a tangent. The remaining values go to
 * uniforms unchanged.
 */
package com.bravotec.paplib.filter.generator

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.math.tan

class RosaceGL : ImageGeomTransformGL() {
    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG: String = RosaceGL::class.java.toString()

        fun create(
            color1: Int, color2: Int,
            scale: Float
        ): Filter = RosaceGL().apply {
            setArg("color1", color1)
            setArg("color2", color2)
            setArg("model_x", 0.0f)
            setArg("model_y", 0.0f)
            setArg("model_scale", scale)
            setArg("model_angle", 0.0f)
            setArg("aspect_ratio", 1.0f)
            // The count is stored as a float here, but completeProgram reads it with getInt.
            setArg("count", 10.0f)
            setArg("regularity", 0.0f)
            setArg("balance", 0.0f)
            setArg("random_seed", 0.0f)
            setArg("perspective", 0.0f)
        }
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun requiresSourceBitmap(): Boolean {
        return false
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid // Always the same
    }

    override fun getProgramFileName(): String {
        return "generator_rosaces"
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
        outWidth: Float, outHeight: Float, evalContext: EvalContext
    ) {
        val color1 = getInt("color1", args, -16777216)
        val color2 = getInt("color2", args, -1)
        // The uniform carries one less than the stored count. For example, the default of 10 is
        // sent as 9.
        val count = getInt("count", args, 1) - 1
        val regularity = getFloat("regularity", args, 0.0f)
        // Remaps balance with (b + 100) / 2. A balance of -100 gives 0, 0 gives 50 and 100 gives
        // 100.
        val distribution = (getFloat("balance", args, 0.0f) + 100.0f) / 2.0f;
        // u_Count is the only value here added with type argument 10. It is also the only Int
        // passed.
        program.add("u_Count", 10, count)
        program.add("u_Color1", 3 * 8, color1.colorToFloat4())
        program.add("u_Color2", 3 * 8, color2.colorToFloat4())
        program.add("u_Regularity", 7 * 3, regularity)
        program.add("u_Distribution", 7 * 3, distribution)
        program.add("u_Seed", 7 * 3, getFloat("random_seed", args, 0.0f))
        // Computes tan(PI/2 - p) in Double and then narrows it to Float. At p = 0 the result is
        // about 1.6e16. At p ≈ 0.785 (PI/4) it is about 1, and it shrinks as p grows toward PI/2.
        program.add("u_Perspective", 7 * 3, (tan(Math.PI / 2.0f - getFloat("perspective", args, 0.0f))).toFloat())
    }

    override fun copy(): Filter {
        val copy = RosaceGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "generator_rosaces"
    }
}
