/*
 * Supplies the ripple glitch shader with its uniforms, read from the argument map with a
 * per-argument fallback. It relies on ImageGeomTransformGL for the geometric transform and asks it
 * to supply an inverse model transform. The create factory stores the model offset, the scale and
 * the effect parameters, mostly wrapped in Constant, then calls initLocusFields.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Color
import com.bravotec.paplib.filter.Constant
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

// "model_x" -- controls the offset/shift
class IteratedRipplesGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val dampening: Float = getFloat("dampening", args, 0.0f)
        val intensity: Float = getFloat("intensity", args, defaultIntensity)
        // Count falls back to 20 and tolerance to 100 when absent. Create always sets both, with
        // tolerance fixed at 100 and color1 at black, matching these fallbacks.
        val count = getFloat("count", args, 20.0f)
        // 21 and 24 are the program's type codes for float and float4 uniforms
        program.add("u_Dampening", 21, dampening)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Count", 21, count)
        program.add("u_Tolerance", 21, getFloat("tolerance", args, 100.0f))
        // color1 is a packed int color that colorToFloat4 splits into the four floats of a float4
        // uniform.
        program.add("u_Color", 24, colorToFloat4(getInt("color1", args, Color.BLACK)))
    }

    override fun copy(): Filter {
        val c = IteratedRipplesGL()
        copyChildren(c)
        return c
    }

    override fun getName(): String {
        return "glitch_iterated_ripples"
    }

    override fun getProgramFileName(): String {
        return "glitch_iterated_ripples"
    }

    /**
     * Every instance returns the same class-wide uid, so the arguments never select a different
     * program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    companion object {

        val TAG = IteratedRipplesGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, tx: Float, ty: Float,
                   scale: Float, count: Float, intensity: Float,
                   dampening: Float) : Filter {
            val v = IteratedRipplesGL()
            v.setArg("source", source)

            // count is stored as a plain Float while the rest are wrapped in Constant; setArg
            // accepts both forms.
            v.setArg("count", count)
            v.setArg("model_scale", Constant(scale))
            v.setArg("model_x", Constant(tx))
            v.setArg("model_y", Constant(ty))
            v.setArg("intensity", Constant(intensity))
            v.setArg("dampening", Constant(dampening))
            v.setArg("tolerance", Constant(100.0f))
            v.setArg("color1", Constant(Color.BLACK))
            v.initLocusFields()
            return v
        }
    }
}
