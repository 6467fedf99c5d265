/*
 * Configures a GPU light spill filter drawn over a source image as a geometry transform.
 * completeProgram reads the intensity, seed, dispersion, regularity, vignetting and colour
 * arguments and hands each to the light_spill shader as a uniform. The create factory sets every
 * one of those keys plus the model placement values. All instances share one program uid, so
 * changing arguments alters only uniform values and never the program.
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

class SpillLight : ImageGeomTransformGL() {
    override fun copy(): Filter {
        val copy = SpillLight()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String {
        return "light_spill"
    }

    override fun getProgramFileName(): String {
        return "light_spill"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // When intensity is missing, the fallback is defaultIntensity rather than a literal
        // number.
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, defaultIntensity).toFloat())
        program.add("u_Seed", 21, Filter.getFloat( "random_seed", args, 0f))
        program.add("u_Dispersion", 21, Filter.getFloat( "dispersion", args, 30f).toFloat())
        program.add("u_Regularity", 21, Filter.getFloat("regularity", args, 10f))
        program.add("u_Vignetting", 21, Filter.getFloat("vignetting", args, 0f))
        // The colour is stored as an Int, white unless given. colorToFloat4 turns it into the
        // four-float value passed to u_Color1.
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, Color.WHITE)))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid: Long = GLUtilities.generateUid()
        val TAG: String = SpillLight::class.java.toString()

        @JvmStatic
        fun create(source: Filter, intensity: Float, scale: Float): Filter {
            val cdg = SpillLight()
            cdg.setArg("source", source)
            cdg.setArg("intensity", intensity)
            cdg.setArg("model_x", 0f)
            cdg.setArg("model_y", 0f)
            cdg.setArg("model_scale", scale)
            cdg.setArg("model_angle", 0f)
            cdg.setArg("random_seed", 0f)
            // The factory's regularity 50 and dispersion 100 replace the completeProgram fallbacks
            // of 10 and 30.
            cdg.setArg("regularity", 50f)
            cdg.setArg("dispersion", 100f)
            cdg.setArg("vignetting", 0f)
            cdg.setArg("color1", Color.WHITE)
            return cdg
        }
    }

}
