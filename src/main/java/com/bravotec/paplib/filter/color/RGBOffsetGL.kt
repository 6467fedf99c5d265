/*
 * Configures a GL per-pixel filter whose program receives three offset-and-scale transforms plus a
 * dampening amount. create records the source, the dampening value under "vignetting", and an x, y
 * and scale for each of three numbered slots. completeProgram rebuilds each slot's transform from
 * those values, inverts it, and passes the matrix array to the program as u_ModelTransform1 to
 * u_ModelTransform3. The program uid is class-wide and ignores the arguments.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class RGBOffsetGL : ImagePerPixelTransformGL() {

    override fun getName(): String {
        return "rgb_offset_gl"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "glitch_rgb_channel_offset"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // The "vignetting" argument feeds u_Dampening and falls back to 100 when absent.
        program.add("u_Dampening", 21, Filter.getFloat("vignetting", args, 100f))

        val dx1 = Filter.getFloat("x1", args, 0f)
        val dy1 = Filter.getFloat("y1", args, 0f)
        val scale1 = Filter.getFloat("scale1", args, 1f)
        // With the defaults (offset 0, scale 1), an unset slot is built from getTransform(0, 0, 1,
        // 0). The program receives the inverse of each transform, not the transform itself.
        program.add("u_ModelTransform1", 33, ImageTransformGL.inverse(ImageTransformGL.getTransform(dx1, dy1, scale1, 0f)).array)

        val dx2 = Filter.getFloat("x2", args, 0f)
        val dy2 = Filter.getFloat("y2", args, 0f)
        val scale2 = Filter.getFloat("scale2", args, 1f)
        // Slots 2 and 3 repeat the same steps with keys suffixed 2 and 3. Each slot is read
        // independently, so setting only x1 leaves slots 2 and 3 at their defaults.
        program.add("u_ModelTransform2", 33, ImageTransformGL.inverse(ImageTransformGL.getTransform(dx2, dy2, scale2, 0f)).array)

        val dx3 = Filter.getFloat("x3", args, 0f)
        val dy3 = Filter.getFloat("y3", args, 0f)
        val scale3 = Filter.getFloat("scale3", args, 1f)
        program.add("u_ModelTransform3", 33, ImageTransformGL.inverse(ImageTransformGL.getTransform(dx3, dy3, scale3, 0f)).array)
    }

    override fun copy(): Filter {
        val result = RGBOffsetGL()
        copyChildren(result)
        return result
    }

    companion object {
        val TAG = RGBOffsetGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        /**
         * Takes the x, y and scale for each of the three slots in order. These map one-to-one onto
         * the keys that completeProgram reads.
         */
        @JvmStatic
        fun create(
            source: Filter?,
            vignetting: Float,
            x1: Float,
            y1: Float,
            scale1: Float,
            x2: Float,
            y2: Float,
            scale2: Float,
            x3: Float,
            y3: Float,
            scale3: Float
        ): Filter {
            val result = RGBOffsetGL()
            result.setArg("source", source)
            result.setArg("vignetting", vignetting)
            result.setArg("x1", x1)
            result.setArg("y1", y1)
            result.setArg("scale1", scale1)
            result.setArg("x2", x2)
            result.setArg("y2", y2)
            result.setArg("scale2", scale2)
            result.setArg("x3", x3)
            result.setArg("y3", y3)
            result.setArg("scale3", scale3)
            // Runs only after all eleven arguments have been stored on the new instance.
            result.initLocusFields()
            return result
        }
    }

}
