/*
 * Sets up a GPU distorted hue-offset glitch filter. create stores the source, intensity, balance,
 * a model offset and a seed. completeProgram uploads intensity, balance and seed as shader
 * uniforms. The class enables intensity blending and the doInverseModelTransform hook, and shares
 * one program uid across instances.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import kotlin.jvm.JvmStatic
import java.util.HashMap

class HueOffsetDistortedGL : ImageGeomTransformGL() {

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun getName(): String {
        return "glitch_hue_offset_distorted"
    }

    override fun getProgramFileName(): String {
        return "glitch_hue_offset_distorted"
    }

    override fun copy(): Filter {
        val copy = HueOffsetDistortedGL()
        copyChildren(copy)
        return copy
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 0f))
        // Balance defaults to 0 here, but create stores -100. A filter built by create therefore
        // sends -100, while one lacking the key sends 0.
        program.add("u_Balance", 21, Filter.getFloat("balance", args, 0f))
        // The seed defaults to 0, the same value create stores.
        program.add("u_RandomSeed", 21, Filter.getFloat("random_seed", args, 0f))
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return HueOffsetDistortedGL.uid
    }

    companion object {
        val TAG = HueOffsetDistortedGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, intensity: Float, tx: Float, ty: Float): Filter {
            val ret = HueOffsetDistortedGL()
            ret.setArg("source", source)
            ret.setArg("intensity", intensity)
            ret.setArg("balance", -100f)
            // tx and ty become the model offset. The scale is fixed at 1, and no model_angle is
            // set.
            ret.setArg("model_x", tx)
            ret.setArg("model_y", ty)
            ret.setArg("model_scale", 1f)
            ret.setArg("random_seed", 0f)
            ret.initLocusFields()
            return ret
        }
    }
}
