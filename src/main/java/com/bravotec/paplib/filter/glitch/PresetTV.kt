/*
 * Builds a GL image filter that runs the glitch_preset_tv program with three scalar inputs. create
 * fills the argument map, including the translation tx, ty and a fixed model scale of 0.3, and
 * then calls initLocusFields. Later, completeProgram reads intensity, balance and brightness from
 * the evaluated args and passes each one through as a uniform.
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

class PresetTV : ImageGeomTransformGL() {

    companion object {
        val TAG = PresetTV::class.java.toString()
        /**
         * Generated once when the companion object is initialised; getProgramUid returns this same
         * value for every instance and every argument map.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, balance: Float, brightness: Float, tx: Float, ty: Float): Filter {
            val tv = PresetTV()
            tv.setArg("source", source)
            tv.setArg("intensity", intensity)
            tv.setArg("brightness", brightness)
            tv.setArg("balance", balance)
            tv.setArg("model_x", tx)
            tv.setArg("model_y", ty)
            // The scale is fixed rather than taken from a parameter, and create sets no
            // model_angle for this filter.
            tv.setArg("model_scale", 0.3f)
            // Runs after every setArg above, so it sees the complete argument set.
            tv.initLocusFields()
            return tv
        }
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun getName(): String {
        return "glitch_preset_tv"
    }

    override fun copy(): Filter {
        val filter: Filter = PresetTV()
        // PresetTV declares no fields of its own, so copyChildren carries the copy's only state.
        copyChildren(filter)
        return filter
    }

    override fun getProgramFileName(): String {
        return "glitch_preset_tv"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // All three values pass through unchanged, and a missing one becomes 0; for example, an
        // argument map without brightness yields u_Brightness = 0.
        program.add("u_Intensity",
                21,
                Filter.getFloat("intensity", args, 0f))
        program.add("u_Balance",
                21,
                Filter.getFloat("balance", args, 0f))
        program.add("u_Brightness",
                21,
                Filter.getFloat("brightness", args, 0f))

    }
}
