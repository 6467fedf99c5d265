/*
 * Configures a per-pixel GL median program from a strength value and a dampening value. The
 * strength can come from either an "intensity" or a "radius" argument. completeProgram reads
 * radius first and uses it only as the fallback for intensity, which is why there are two
 * factories, one for each key. Dampening defaults to 20, and both factories set it to 20. The
 * program samples texture 0 with nearest neighbour. completeProgram also logs an estimated kernel
 * size that it never sends to the program.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import com.bravotec.util.Log

import java.util.HashMap

import kotlin.jvm.JvmStatic

class MedianGL : ImagePerPixelTransformGL() {

    override fun getName(): String = "median_gl"

    override fun getProgramFileName(): String = "color_median"


    override fun copy(): Filter {
        val filter = MedianGL()
        copyChildren(filter)
        return filter
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        // "intensity" takes precedence, "radius" is the fallback
        val median_radius_pct = Filter.getFloat("radius", args, 0f)
        // If both arguments are set, intensity wins; if neither is set, the result is 0.
        val intensity = Filter.getFloat("intensity", args, median_radius_pct)
        program.add("u_Radius",
                21, intensity)

        // The fallback of 20f matches what both factories store.
        program.add("u_Dampening",
                21, Filter.getFloat("dampening", args, 20f)
        )

        // debug output: estimated kernel samples per side
        val med_pixel_pct = 2.0 / outHeight
        val med_radius_pct = intensity.toDouble() * 0.01 * 0.05
        val med_n_per_side = Math.ceil(med_radius_pct / med_pixel_pct) + 1
        Log.d(TAG, "##### MEDIANT at pixel=$med_pixel_pct r=$med_radius_pct and n=$med_n_per_side")
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    /**
     * Returns true for every instance, asking for nearest-neighbour sampling on texture 0.
     */
    override fun useNearestNeighborForTex0(): Boolean {
        return true
    }


    companion object {
        internal var uid = GLUtilities.generateUid()


        val TAG: String = MedianGL::class.java.toString()

        /**
         * Stores only radius, so intensity stays unset and completeProgram falls back to the
         * radius value.
         */
        @JvmStatic fun create(source: Filter?, radius: Float): Filter {
            val gl = MedianGL()
            gl.setArg("source", source)
            gl.setArg("radius", radius)
            gl.setArg("dampening", 20f)
            return gl
        }

        /**
         * Stores intensity directly; because no radius is set, the radius fallback never applies
         * here.
         */
        @JvmStatic fun createWithIntensity(source: Filter?, intensity: Float): Filter {
            val gl = MedianGL()
            gl.setArg("source", source)
            gl.setArg("intensity", intensity)
            gl.setArg("dampening", 20f)
            return gl
        }
    }

}
