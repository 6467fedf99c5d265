/*
 * Feeds a per-pixel GL program with colour-balance settings: a red, green and blue value for each
 * of shadows, midtones and highlights, plus a preserve-luminosity flag. The create factory stores
 * these under string argument keys. At render time completeProgram reads the same keys back and
 * adds each one to the program as a uniform, so renaming a key in one place means renaming it in
 * the other. Every instance reports the same companion uid, whatever its arguments.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class ColorBalanceGL : ImagePerPixelTransformGL() {

    override fun getName(): String = "color_balance_gl"

    override fun getProgramFileName(): String = "color_color_balance"

    /**
     * Builds a new instance and hands it to copyChildren; this class has no fields of its own to
     * copy, since every setting lives in the argument map.
     */
    override fun copy(): Filter {
        val filter = ColorBalanceGL()
        copyChildren(filter)
        return filter
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Any channel left unset falls back to 0f, so a filter with no arguments passes nine
        // zeros.
        program.add("u_ShadowsR",       21, Filter.getFloat("shadows_red", args, 0f))
        program.add("u_ShadowsG",       21, Filter.getFloat("shadows_green", args, 0f))
        program.add("u_ShadowsB",       21, Filter.getFloat("shadows_blue", args, 0f))

        program.add("u_MidtonesR",      21, Filter.getFloat("midtones_red", args, 0f))
        program.add("u_MidtonesG",      21, Filter.getFloat("midtones_green", args, 0f))
        program.add("u_MidtonesB",      21, Filter.getFloat("midtones_blue", args, 0f))

        program.add("u_HighlightsR",    21, Filter.getFloat("highlights_red", args, 0f))
        program.add("u_HighlightsG",    21, Filter.getFloat("highlights_green", args, 0f))
        program.add("u_HighlightsB",    21, Filter.getFloat("highlights_blue", args, 0f))

        // Falls back to 1f when absent, the same value create always stores, so factory-built and
        // bare instances pass the same flag.
        program.add("u_PreserveLuminosity",    21, Filter.getFloat("preserve_luminosity", args, 1f))
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    /**
     * Ignores args and returns the shared companion uid, so every instance identifies the same
     * program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }


    companion object {
        /**
         * Generated once, when the companion object is first initialised, and shared by all
         * instances.
         */
        internal var uid = GLUtilities.generateUid()

        val TAG: String = ColorBalanceGL::class.java.toString()

        /**
         * source may be null; preserve_luminosity is always fixed at 1f here, with no parameter to
         * change it.
         */
        @JvmStatic
        fun create(
                source: Filter?,
                shadowsR:Float, shadowsG:Float, shadowsB:Float,
                midtonesR:Float, midtonesG:Float, midtonesB:Float,
                highlightsR:Float, highlightsG:Float, highlightsB:Float): Filter {
            val gl = ColorBalanceGL()
            gl.setArg("source", source)
            gl.setArg("shadows_red", shadowsR)
            gl.setArg("shadows_green", shadowsG)
            gl.setArg("shadows_blue", shadowsB)

            gl.setArg("midtones_red", midtonesR)
            gl.setArg("midtones_green", midtonesG)
            gl.setArg("midtones_blue", midtonesB)

            gl.setArg("highlights_red", highlightsR)
            gl.setArg("highlights_green", highlightsG)
            gl.setArg("highlights_blue", highlightsB)

            gl.setArg("preserve_luminosity", 1f)
            return gl
        }
    }
}
