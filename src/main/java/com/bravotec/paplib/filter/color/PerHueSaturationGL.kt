/*
 * Configures a GL per-pixel filter whose program receives a hue, a hardness, a tolerance and two
 * saturation values. create stores the source and these five numbers in the filter's argument map.
 * completeProgram later reads the same keys back and adds each value to the program as a named
 * uniform. getProgramUid ignores its arguments and returns one class-wide uid, so every instance
 * reports the same program and differs only in the values that completeProgram supplies.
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

class PerHueSaturationGL : ImagePerPixelTransformGL() {

    override fun getName(): String {
        return "per_hue_saturation_gl"
    }

    override fun getProgramFileName(): String {
        return "color_per_hue_saturation"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // 0 is the fallback for every one of these settings when its key is missing from args.
        program.add("u_Hue", 21, Filter.getFloat("hue", args, 0f))
        program.add("u_Hardness", 21, Filter.getFloat("hardness", args, 0f))
        program.add("u_Tolerance", 21, Filter.getFloat("tolerance", args, 0f))
        // The key "saturation" feeds u_SaturationIn and "saturation2" feeds u_SaturationOut.
        // create writes them under exactly these keys, so renaming a key on one side alone would
        // leave that uniform at its 0 fallback.
        program.add("u_SaturationIn", 21, Filter.getFloat("saturation", args, 0f))
        program.add("u_SaturationOut", 21, Filter.getFloat("saturation2", args, 0f))
    }

    override fun copy(): Filter {
        val result = PerHueSaturationGL()
        copyChildren(result)
        return result
    }

    companion object {
        val TAG = PerHueSaturationGL::class.java.toString()
        /**
         * Generated once, when the companion object is initialized, and shared by all instances.
         */
        internal var uid = GLUtilities.generateUid()

        /**
         * The parameter order (tolerance before hardness) differs from the order in which the keys
         * are written. This has no effect, because completeProgram looks each value up by name.
         */
        @JvmStatic
        fun create(source: Filter?, hue: Float, saturationIn: Float, saturationOut: Float, tolerance: Float, hardness: Float): Filter {
            val result = PerHueSaturationGL()
            result.setArg("source", source)
            result.setArg("hue", hue)
            result.setArg("saturation", saturationIn)
            result.setArg("saturation2", saturationOut)
            result.setArg("hardness", hardness)
            result.setArg("tolerance", tolerance)
            return result
        }
    }
}
