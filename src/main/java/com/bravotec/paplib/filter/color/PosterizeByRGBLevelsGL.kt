/*
 * Configures a GL per-pixel filter driven by a single level count. create stores the source and
 * the count. completeProgram forwards the count to the program as u_Count. The count stays a float
 * from create to the uniform, so a fractional value such as 3.5 reaches the program without being
 * rounded here. The program uid is generated once and shared by all instances.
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

class PosterizeByRGBLevelsGL : ImagePerPixelTransformGL() {

    override fun getName(): String {
        return "posterize_rgb_level_gl"
    }

    override fun getProgramFileName(): String {
        return "color_posterize_rgb"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // add target levels
        val count = Filter.getFloat("count", args, 0f)
        // If the count key is absent, the uniform gets the 0 fallback.
        program.add("u_Count", 21, count)
    }

    override fun copy(): Filter {
        val result = PosterizeByRGBLevelsGL()
        copyChildren(result)
        return result
    }

    companion object {
        val TAG = RGBFilterDesaturationGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, count: Float): Filter {
            val result = PosterizeByRGBLevelsGL()
            result.setArg("source", source)
            // Stored under "count", the key that completeProgram reads.
            result.setArg("count", count)
            return result
        }
    }

}
