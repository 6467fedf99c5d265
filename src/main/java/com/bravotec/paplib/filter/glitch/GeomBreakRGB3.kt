/*
 * Builds a glitch image filter that renders its source through the "glitch_broken_geom_rgb3"
 * shader program, with more controls than the other variants: mode, regularity, power, seed and
 * balance. The factory stores all of them and fixes intensity at 50, POWER at 50, regularity at
 * 100 and seed at 0, then calls initLocusFields last. completeProgram reads each value back with a
 * fallback default. It turns balance from a linear slider value into a multiplicative factor
 * before upload.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.pow

class GeomBreakRGB3 : ImageGeomTransformGL() {
    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = GeomBreakRGB3::class.java.toString()

        @JvmStatic
        fun create(source: Filter, tx: Float, ty: Float, scale: Float,
                   count: Int, mode: Float, balance: Float): Filter {
            val f = GeomBreakRGB3()
            f.setArg("source", source)
            f.setArg("intensity", 50f)
            f.setArg("balance", balance)
            f.setArg("model_x", tx)
            f.setArg("model_y", ty)
            f.setArg("model_scale", scale)
            f.setArg("model_angle", 0f)
            f.setArg("view_x", 0f)
            f.setArg("view_y", 0f)
            f.setArg("view_scale", 1f)
            f.setArg("view_angle", 0f)
            f.setArg("mode", mode)
            f.setArg("random_seed", 0f)
            f.setArg("count", count)
            f.setArg("POWER", 50.0)
            f.setArg("regularity", 100.0)
            f.initLocusFields()
            return f
        }
    }

    override fun getProgramFileName(): String {
        return "glitch_broken_geom_rgb3"
    }

    override fun mirrorTexture(): Boolean {
        return false
    }

    override fun getName(): String {
        return "glitch_broken_geom_rgb3"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(p: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float, ec: EvalContext) {
        // uniform type codes: 10 = int, 21 = float
        p.add("u_Mode", 21, getFloat("mode", args, 10.0f))
        // Apart from mode, which defaults to 10, and count, which defaults to 1, every uniform
        // here falls back to 0 when its key is missing.
        p.add("u_Count", 10, getInt("count", args, 1))
        p.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        p.add("u_Regularity", 21, getFloat("regularity", args, 0f))
        p.add("u_Power", 21, getFloat("POWER", args, 0f))
        p.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        // Balance is mapped to a signed power-of-two factor
        val t = getFloat("balance", args, 0f)
        // The sign of t picks the direction and |t|^1.2 bends the curve. So t = 0 gives 1, t = 10
        // gives 2^(0.1 * 15.85) ≈ 3.0, and t = -10 gives about 0.33. The result is always
        // positive.
        val mapped = 2.0.pow((if (t >= 0) 1.0f else -1f) * 0.1 * abs(t).toDouble().pow(1.2))
        p.add("u_Balance", 21, mapped.toFloat())
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val out = GeomBreakRGB3()
        copyChildren(out)
        return out
    }
}
