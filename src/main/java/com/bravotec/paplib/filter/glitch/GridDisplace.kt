/*
 * Sets up a GPU grid-displacement glitch filter. create stores the source, intensity, dispersion,
 * a model transform and a seed as named arguments, and completeProgram turns them into shader
 * uniforms at render time. The class opts into intensity blending and asks the base to supply the
 * inverse model transform. All instances share one program uid.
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

class GridDisplace : ImageGeomTransformGL() {

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return GridDisplace.uid
    }

    override fun getName(): String {
        return "glitch_grid_displace"
    }

    override fun getProgramFileName(): String {
        return "glitch_grid_displace"
    }

    override fun copy(): Filter {
        val copy = GridDisplace()
        copyChildren(copy)
        return copy
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }


    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val intensity = Filter.getFloat("intensity", args, 0.0f)
        // Intensity is squared and scaled by 0.01, so the response grows quadratically: 10 gives
        // 1, 50 gives 25 and 100 gives 100. A negative value gives the same result as its positive
        // counterpart.
        program.add("u_Intensity", 21, intensity * intensity * 0.01f)
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f))
        // When "dispersion" is missing, the inherited defaultIntensity is used rather than a
        // literal.
        program.add("u_Dispersion", 21, Filter.getFloat("dispersion", args, defaultIntensity))
    }

    companion object {
        val TAG = GridDisplace::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, intensity: Float, dispersion: Float, scale: Float): Filter {
            val sd = GridDisplace()
            sd.setArg("source", source)
            sd.setArg("intensity", intensity)
            sd.setArg("dispersion", dispersion)
            // The model is offset to (1000, 1000) with angle 0; only the scale comes from the
            // caller.
            sd.setArg("model_x", 1000f)
            sd.setArg("model_y", 1000f)
            sd.setArg("model_angle", 0f)
            sd.setArg("model_scale", scale)
            // The seed starts at 0, which equals the completeProgram default.
            sd.setArg("random_seed", 0f)
            return sd
        }
    }
}
