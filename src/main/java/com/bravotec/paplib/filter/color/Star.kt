/*
 * Configures a GPU star-shaped light filter drawn over a source image and placed through the model
 * transform arguments. completeProgram converts intensity, balance, power, regularity, count and
 * colour into uniforms for the light_star shader. Regularity is turned into variability before it
 * is sent. The create factory fixes balance, power and regularity and takes count, colour,
 * intensity and scale from the caller. All instances share one program uid.
 */
package com.bravotec.paplib.filter.color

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

class Star: ImageGeomTransformGL() {
    override fun copy(): Filter {
        val copy = Star()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "light_star"
    }

    override fun getProgramFileName(): String {
        return "light_star"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, 100f))
        program.add("u_Balance", 21, Filter.getFloat("balance", args, 0f))
        // The key is upper-case POWER, matching create. A lower-case power argument would not be
        // read here, and the value would fall back to 0.
        program.add("u_Power", 21, Filter.getFloat("POWER", args, 0f))
        // Variability is 100 minus regularity: the default 100 yields 0, and a regularity of 40
        // yields 60.
        program.add("u_Variability", 21, (100-Filter.getFloat("regularity", args, 100f)))
        program.add("u_Count", 21, Filter.getFloat("count", args, 6f))
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, Color.WHITE)))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    companion object {
        internal var uid: Long = GLUtilities.generateUid()
        val TAG: String = Star::class.java.toString()

        /**
         * Sets POWER to 10 rather than the default 0 used by completeProgram. Regularity 100 keeps
         * variability at 0.
         */
        @JvmStatic
        fun create(source: Filter, count: Float, color: Int, intensity: Float, scale: Float): Filter {
            val cdg = Star()
            cdg.setArg("source", source)
            cdg.setArg("intensity", intensity)
            cdg.setArg("balance", 0f)
            cdg.setArg("POWER", 10f)
            cdg.setArg("count", count)
            cdg.setArg("regularity", 100f)
            cdg.setArg("color1", color)
            cdg.setArg("model_x", 0f)
            cdg.setArg("model_y", 0f)
            cdg.setArg("model_scale", scale)
            cdg.setArg("model_angle", 0f)
            return cdg
        }
    }

}
