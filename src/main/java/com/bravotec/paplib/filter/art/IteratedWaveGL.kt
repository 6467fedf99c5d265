/*
 * Defines a GL geometry-transform filter bound to the art_wave_iterated shader program. The create
 * factory wraps position, scale, intensity and dampening as Constant values and seeds a second
 * phase of π/4, and an overload replaces the model angle. completeProgram then sends the scalar
 * uniforms. It also builds a second model matrix from the same position and scale but rotated by
 * phase2, and passes it together with its inverse.
 */
package com.bravotec.paplib.filter.art

import android.renderscript.Matrix3f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class IteratedWaveGL : ImageGeomTransformGL() {

    companion object {
        val TAG: String = IteratedWaveGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, tx: Float, ty: Float, scale: Float, count: Int, intensity: Float, regularity: Float): Filter {
            val filter = IteratedWaveGL()
            filter.setArg("source", source)
            filter.setArg("model_scale", Constant(scale))
            filter.setArg("model_angle", 0f)
            filter.setArg("model_x", Constant(tx))
            filter.setArg("model_y", Constant(ty))
            filter.setArg("phase2", Math.PI/4)
            filter.setArg("intensity", Constant(intensity))
            filter.setArg("balance", 0f)
            filter.setArg("dampening", Constant(0f))
            filter.setArg("regularity", regularity)
            filter.setArg("random_seed", 0f)
            filter.setArg("count", count)
            filter.initLocusFields()
            return filter
        }

        @JvmStatic
        fun create(source: Filter?, tx: Float, ty: Float, scale: Float, count: Int, intensity: Float, regularity: Float, angle: Float): Filter {
            val filter = create(source, tx, ty, scale, count, intensity, regularity)
            filter.setArg("model_angle", angle)
            return filter
        }
    }

    override fun getName(): String {
        return "art_wave_iterated"
    }

    override fun getProgramFileName(): String {
        return "art_wave_iterated"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float,
                                 outHeight: Float,
                                 evalContext: EvalContext) {

        val dampening = getFloat("dampening", args, 0f)
        val regularity = getFloat("regularity", args, 100f)
        val balance = getFloat("balance", args, 0f)
        val intensity = getFloat("intensity", args, defaultIntensity)
        // Count defaults to 10 when absent and is sent as an integer.
        val count = getInt("count", args, 10)

        program.add("u_Dampening", 21, dampening)
        program.add("u_Intensity", 21, intensity)
        // The shader receives variability rather than regularity: regularity 100 gives 0, and
        // regularity 30 gives 70.
        program.add("u_Variability", 21, 100f - regularity)
        program.add("u_Count", 10, count)
        program.add("u_Balance", 21, balance)
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))

        // second transform, supplied to the program as u_ModelTransform2 and
        // u_InverseModelTransform2 alongside the built-in model transform
        val phase = getFloat("model_angle", args, 0f)
        // Falls back to 0 when missing, although create stores π/4.
        val phase2 = getFloat("phase2", args, 0f)
        program.add("u_Phase", 21, phase)
        program.add("u_Phase2", 21, phase2)

        val x = getFloat("model_x", args, 0f)
        val y = getFloat("model_y", args, 0f)
        val scale = getFloat("model_scale", args, 1f)

        // built from the model position and scale with phase2 as angle,
        // inverted when the model transform is inverted
        var transform: Matrix3f = ImageTransformGL.getTransform(x, y, scale, phase2)
        if (doInverseModelTransform()) {
            transform = ImageTransformGL.inverse(transform)
        }
        // Whichever way transform ended up, the second uniform is its inverse, so the two always
        // form a matched pair. When doInverseModelTransform is true, u_ModelTransform2 holds the
        // inverted matrix and u_InverseModelTransform2 holds the non-inverted one.
        program.add("u_ModelTransform2", 33, transform.array)
        program.add("u_InverseModelTransform2", 33, ImageTransformGL.inverse(transform).array)
    }

    override fun copy(): Filter {
        // The copy is built empty and receives its state only through copyChildren.
        val newFilter = IteratedWaveGL()
        copyChildren(newFilter)
        return newFilter
    }
}
