/*
 * Combines a second source image with the first inside a geometric-transform GL program.
 * completeProgram passes the intensity, scaled from percent to a factor, and an integer mode. If
 * source2 evaluates to a bitmap, it is added as texture 1, with a transform that fits its aspect
 * ratio to the output's. create stores both sources, the mode and 100 percent intensity. Three
 * mode values have named constants.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class LinearBlendPap2GL : ImageGeomTransformGL() {

    override fun getName(): String = "combine_blend_pap2"

    override fun getProgramFileName(): String = "combine_blend_pap2"

    override fun copy(): Filter {
        val filter = LinearBlendPap2GL()
        copyChildren(filter)
        return filter
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // Percent to factor: the default 100 gives 1.0 and 25 gives 0.25.
        val intensity = Filter.getFloat("intensity", args, DEFAULT_INTENSITY) * .01f
        program.add("u_Intensity",
                21, intensity
        )

        program.add("u_Mode",
                10, Filter.getInt("mode", args, DEFAULT_MODE))

        // The null default makes a second source optional; when it is absent, no texture 1 is
        // added at all.
        val source2 = Filter.getBitmap("source2", args, null)
        if(source2!=null) {
            // fit the second image to the render aspect ratio
            val sourceAR = source2.width.toFloat() / source2.height.toFloat()
            val renderAR = outWidth / outHeight
            program.addTexture(1, source2,
                    ImageTransformGL.getFitTransform(
                            sourceAR,
                            renderAR,
                            0f, 0f, 1f, 0f).array)
        }
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }


    companion object {
        val TAG: String = LinearBlendPap2GL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, source2:Filter?, mode: Int): Filter {
            val gl = LinearBlendPap2GL()
            gl.setArg("source", source)
            gl.setArg("source2", source2)
            gl.setArg("intensity", DEFAULT_INTENSITY)
            gl.setArg("mode", mode)
            return gl
        }

        /**
         * Used only when mode is absent, since create always stores its mode parameter.
         */
        const val DEFAULT_MODE = 0
        const val DEFAULT_INTENSITY = 100f;

        /**
         * Mode values are not contiguous (4, 10 and 11 are named here), so they must be passed as
         * these exact integers.
         */
        const val     MODE_LIGHTEST   = 10

        const val     MODE_DARKEST    = 11

        const val     MODE_DIFFERENCE = 4
    }

}
