/*
 * Builds a per-pixel GL filter that hands the shader three model transforms, each built from its
 * own offset and scale but all sharing one angle. The two create overloads store the same args and
 * differ only in mode, which the first fixes at 0; both end with initLocusFields. completeProgram
 * builds three matrices with ImageTransformGL.getTransform and then lets mode decide which
 * matrices fill u_ModelTransform1 to 3. It also forwards POWER as u_Power. The program is loaded
 * as glitch_rgb_wave_offset, which differs from the string getName returns.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class RGBWaveOffsetGL : ImagePerPixelTransformGL() {
    companion object {
        val TAG = RGBWaveOffsetGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?,
                   angle: Float,
                   x1: Float, y1: Float, scale1: Float,
                   x2: Float, y2: Float, scale2: Float,
                   x3: Float, y3: Float, scale3: Float): Filter {
            val filter = RGBWaveOffsetGL()
            filter.setArg("source", source)
            // POWER starts at 0 in both overloads and is forwarded unchanged as u_Power.
            filter.setArg("POWER", 0.0f)
            filter.setArg("mode", 0)
            filter.setArg("model_angle", angle)
            filter.setArg("x1", x1)
            filter.setArg("y1", y1)
            filter.setArg("scale1", scale1)
            filter.setArg("x2", x2)
            filter.setArg("y2", y2)
            filter.setArg("scale2", scale2)
            filter.setArg("x3", x3)
            filter.setArg("y3", y3)
            filter.setArg("scale3", scale3)

            filter.initLocusFields()
            return filter
        }

        /**
         * Matches the overload above except that the caller supplies mode; any value other than 1
         * or 2 behaves like 0.
         */
        @JvmStatic
        fun create(source: Filter?,
                   mode: Int,
                   angle: Float,
                   x1: Float, y1: Float, scale1: Float,
                   x2: Float, y2: Float, scale2: Float,
                   x3: Float, y3: Float, scale3: Float): Filter {
            val filter = RGBWaveOffsetGL()
            filter.setArg("source", source)
            filter.setArg("POWER", 0.0f)
            filter.setArg("mode", mode)
            filter.setArg("model_angle", angle)
            filter.setArg("x1", x1)
            filter.setArg("y1", y1)
            filter.setArg("scale1", scale1)
            filter.setArg("x2", x2)
            filter.setArg("y2", y2)
            filter.setArg("scale2", scale2)
            filter.setArg("x3", x3)
            filter.setArg("y3", y3)
            filter.setArg("scale3", scale3)

            filter.initLocusFields()
            return filter
        }
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getName(): String {
        return "rgb_wave_offset_gl"
    }

    override fun copy(): Filter {
        val filter: Filter = RGBWaveOffsetGL()
        copyChildren(filter)
        return filter
    }

    override fun getProgramFileName(): String {
        return "glitch_rgb_wave_offset"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // A missing offset defaults to 0 and a missing scale to 1, so with no per-channel args
        // each matrix is getTransform(0, 0, 1, angle).
        val mode = Filter.getInt("mode", args, 0)
        val angle = Filter.getFloat("model_angle", args, 0f)

        val x1 = Filter.getFloat("x1", args, 0f)
        val y1 = Filter.getFloat("y1", args, 0f)
        val scale1 = Filter.getFloat("scale1", args, 1f)
        // m2 and m3 are always built, even though only the else branch uses them.
        val m1 = ImageTransformGL.getTransform(x1, y1, scale1, angle)

        val x2 = Filter.getFloat("x2", args, 0f)
        val y2 = Filter.getFloat("y2", args, 0f)
        val scale2 = Filter.getFloat("scale2", args, 1f)
        val m2 = ImageTransformGL.getTransform(x2, y2, scale2, angle)

        val x3 = Filter.getFloat("x3", args, 0f)
        val y3 = Filter.getFloat("y3", args, 0f)
        val scale3 = Filter.getFloat("scale3", args, 1f)
        val m3 = ImageTransformGL.getTransform(x3, y3, scale3, angle)

        when (mode) {
            1 -> {
                // Third transform uses the first offset reflected across the line through the origin at the model angle
                val matrix = ImageTransformGL.getTransform(0f, 0f, 1f, angle)
                val ca = Math.cos(angle.toDouble()).toFloat()
                val sa = -Math.sin(angle.toDouble()).toFloat()
                // (ca, sa) is the unit direction (cos angle, −sin angle), and x, y equals
                // 2·(p·d)·d − p, the mirror image of p = (x1, y1) in the line along d. With angle
                // 0 the direction is (1, 0), so (0.1, 0.2) becomes (0.1, −0.2).
                val x = ca * (x1 * ca + y1 * sa) * 2f - x1
                val y = 2f * (sa * (x1 * ca + y1 * sa)) - y1
                // Keeps scale1 and the shared angle, so this matrix differs from m1 only in its
                // offset.
                val m1alt = ImageTransformGL.getTransform(x, y, scale1, angle)
                program.add("u_ModelTransform1",
                        33,
                        m1.array)
                program.add("u_ModelTransform2",
                        33,
                        matrix.array)
                program.add("u_ModelTransform3",
                        33,
                        m1alt.array)
            }
            // Mode 2 discards the second and third offsets and scales; all three slots receive m1.
            2 -> {
                // all three channels use the first transform
                program.add("u_ModelTransform1",
                        33,
                        m1.array)
                program.add("u_ModelTransform2",
                        33,
                        m1.array)
                program.add("u_ModelTransform3",
                        33,
                        m1.array)
            }
            else -> {
                // Mode 0 and any unlisted mode: each slot receives its own transform in order.
                program.add("u_ModelTransform1",
                        33,
                        m1.array)
                program.add("u_ModelTransform2",
                        33,
                        m2.array)
                program.add("u_ModelTransform3",
                        33,
                        m3.array)
            }
        }

        // Read last and independent of mode, so every branch sends the same u_Power.
        program.add("u_Power",
                21,
                Filter.getFloat("POWER", args, 0f))

    }
}
