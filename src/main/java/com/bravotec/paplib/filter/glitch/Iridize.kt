/*
 * Configures a per-pixel GL shader pass that reads balance, intensity, mode and mode2 from the
 * argument map, uploads each as a uniform, and then binds an optional second image as texture 1.
 * The companion factories fill the argument map through setArg and call initLocusFields last.
 * completeProgram later reads those same keys back, so a key renamed in one place must be renamed
 * in the other. All instances share one program uid, generated once when the companion object is
 * initialised.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class Iridize : ImagePerPixelTransformGL() {

    override fun getName(): String {
        return "glitch_color_iridize"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "glitch_color_iridize"
    }

    /**
     * Returns the same class-wide uid whatever the arguments, so every Iridize instance reports
     * one program identity.
     */
    override fun getProgramUid(args:HashMap<String, Value>): Long {
        return uid
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Missing keys fall back to defaults: 0 for balance, mode and mode2, and the base class's
        // defaultIntensity for intensity.
        val balance = Filter.getFloat("balance", args, 0f)
        program.add("u_Balance", 21, balance)

        val intensity = Filter.getFloat("intensity", args, defaultIntensity)
        program.add("u_Intensity", 21, intensity)

        val mode = Filter.getFloat("mode", args, 0f)
        program.add("u_Mode", 21, mode)

        val mode2 = Filter.getFloat("mode2", args, 0f)
        program.add("u_Mode2", 21, mode2)

        //load source2 as texture 1
        val source = Filter.getBitmap("source2", args, null)
        if (source != null) {
            // Both aspects are width over height, so a 1600x900 source gives 1.78 and a 1080x1920
            // output gives 0.5625. getFitTransform turns that pair into the transform passed along
            // with the texture.
            val imageAspect = source.width.toFloat() / source.height.toFloat()
            val spaceAspect = outWidth / outHeight

            val transform = ImageTransformGL.getFitTransform(imageAspect, spaceAspect, 0f, 0f, 1f, 0f).array
            program.addTexture(1, source, transform)
        } else {
            // Without a second image, a 3x3 zero matrix is sent for u_Tex1Transform, and a zero
            // matrix maps every coordinate to the origin.
            val nullMatrix = floatArrayOf(0f, 0f, 0f,
                    0f, 0f, 0f,
                    0f, 0f, 0f)
            program.add("u_Tex1Transform", 33, nullMatrix)
        }
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = Iridize::class.java.toString()
        @JvmStatic
        fun create(source: Filter, intensity: Float, balance: Float): Filter {
            val f = Iridize()
            f.setArg("source", source)
            f.setArg("intensity", intensity)
            f.setArg("balance", balance)
            f.setArg("mode", 300f)
            f.setArg("mode2", 300f)
            f.initLocusFields()
            return f
        }
        @JvmStatic
        fun create(source: Filter, source2: Filter, intensity: Float, balance: Float): Filter {
            val f = Iridize()
            f.setArg("source", source)
            f.setArg("source2", source2)
            f.setArg("intensity", intensity)
            f.setArg("balance", balance)
            f.setArg("mode", 300f)
            f.setArg("mode2", 300f)
            f.initLocusFields()
            return f
        }
        @JvmStatic
        fun create(source: Filter, source2: Filter, intensity: Float, balance: Float, mode: Float, mode2: Float): Filter {
            val f = Iridize()
            f.setArg("source", source)
            f.setArg("source2", source2)
            f.setArg("intensity", intensity)
            f.setArg("balance", balance)
            f.setArg("mode", mode)
            f.setArg("mode2", mode2)
            f.initLocusFields()
            return f
        }
    }
    override fun copy(): Filter {
        val res = Iridize()
        copyChildren(res)
        return res
    }
}
