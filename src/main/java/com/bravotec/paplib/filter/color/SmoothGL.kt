/*
 * Sets up a per-pixel GPU smoothing filter whose strength comes from either an intensity or a
 * radius argument. completeProgram resolves that strength and passes it, along with a dampening
 * value, to the color_smooth shader. It then derives a sample count that is only written to the
 * debug log. The two factories differ only in which key carries the strength, and every instance
 * shares one program uid.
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

class SmoothGL: ImagePerPixelTransformGL() {
    override fun copy(): Filter {
        val copy = SmoothGL()
        copyChildren(copy)
        return copy
    }

    /**
     * Returns true, so texture 0 of this filter is flagged for nearest-neighbour sampling.
     */
    override fun useNearestNeighborForTex0(): Boolean {
        return true
    }

    override fun getName(): String {
        return "color_smooth"
    }

    override fun getProgramFileName(): String {
        return "color_smooth"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Intensity is looked up first, and radius only serves as its default. As a result, create
        // (radius) and createWithIntensity (intensity) both end up in u_Radius. With neither key
        // set the value is 0.
        val sigma = Filter.getFloat("intensity", args, Filter.getFloat("radius", args, 0f))
        program.add("u_Radius", 21, sigma)
        program.add("u_Dampening", 21, Filter.getFloat("dampening",args, 20f))

        val RANGE = 0.05

        // size of one pixel in [-1,1] coordinates
        val xmed = 2.0/outHeight

        // Example: sigma 50 and outHeight 1000 give r_range 0.025 and xmed 0.002. The ratio 12.5
        // rounds up to 13, so pixels_per_median is 14. None of these values reach the program.
        val r_range = 0.01*sigma*RANGE

        // only logged for debugging
        val pixels_per_median = Math.ceil(r_range / xmed) + 1
        Log.d(TAG, "##### MEDIANT at pixel=$xmed r=$r_range and n=$pixels_per_median" )

    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid: Long = GLUtilities.generateUid()
        val TAG: String = SmoothGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, radius: Float): Filter {
            val cdg = SmoothGL()
            cdg.setArg("source", source)
            cdg.setArg("radius", radius)
            cdg.setArg("dampening", 20f)
            return cdg
        }

        @JvmStatic
        fun createWithIntensity(source: Filter, intensity: Float): Filter {
            val cdg = SmoothGL()
            cdg.setArg("source", source)
            cdg.setArg("intensity", intensity)
            cdg.setArg("dampening", 20f)
            return cdg
        }
    }

}
