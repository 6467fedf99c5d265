/*
 * Configures a GPU shader filter that draws procedural charts over a source filter. create fills
 * every argument with the companion defaults. completeProgram later reads those arguments back,
 * converts them to shader units and adds them as uniforms, falling back to the same defaults when
 * an argument is absent. Every instance reports the one companion uid as its program identity,
 * whatever the arguments.
 */
package com.bravotec.paplib.filter.shapes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

/**
 * Procedural charts
 */
class ChartsGL(): ImageGeomTransformGL() {
    override fun getName(): String {
        return "shape_charts"
    }

    override fun doInverseModelTransform() = false
    override fun isIntensityBlendable() = true

    override fun supplyInverseModelTransform() = true

    override fun getProgramFileName(): String = "shape_charts"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return ChartsGL.uid
    }

    /**
     * The count argument becomes u_Style as (count - 1) * 0.5, so the default 12 gives 5.5 and a
     * count of 1 gives 0.
     */
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // uniform types: 10 = int, 21 = float, 24 = float4, 33 = 3x3 matrix
        program.add("u_Style", 21, (getFloat("count", args, DEFAULT_COUNT) - 1f) * 0.5f)
        // Kotlin's remainder keeps the sign of the dividend, so mode -1 gives -1 % 5 = -1, which
        // the next line shifts to 4; this keeps u_Fill in 0..4.
        val mod = Math.round(getFloat("mode", args, DEFAULT_MODE)) % 5
        program.add("u_Fill", 10, if (mod < 0) mod + 5 else mod)
        // round(radius * 0.06) + 1 clamped to 1..7: the default 33.4 gives round(2.004) + 1 = 3,
        // radius 100 gives 7, and radius below about -8.3 clamps to 1.
        val levels = Math.max(1, Math.min(7, Math.round(getFloat("radius", args, DEFAULT_DETAIL) * .06f) + 1))
        program.add("u_Levels", 10, levels)
        program.add("u_Seed", 21, getFloat("random_seed", args, DEFAULT_SEED))
        // Percentages become fractions here and in the next two lines, so tolerance 72.5 is sent
        // as 0.725.
        program.add("u_Tolerance", 21, getFloat("tolerance", args, DEFAULT_THRESHOLD) * .01f)
        program.add("u_Thickness", 21, getFloat("thickness", args, DEFAULT_THICKNESS) * 0.01f)
        program.add("u_Separation", 21, getFloat("separation", args, DEFAULT_BORDER) * 0.01f)

        // Keys and default names do not line up by number: color2 to color4 take DEFAULT_R,
        // DEFAULT_G and DEFAULT_B, and color5 takes DEFAULT_BKG.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, DEFAULT_OUTLINE)))
        program.add("u_Color5", 24, colorToFloat4(getInt("color5", args, DEFAULT_BKG)))
        program.add("u_Color2", 24, colorToFloat4(getInt("color2", args, DEFAULT_R)))
        program.add("u_Color3", 24, colorToFloat4(getInt("color3", args, DEFAULT_G)))
        program.add("u_Color4", 24, colorToFloat4(getInt("color4", args, DEFAULT_B)))

        val offX = getFloat("offset_x", args, 0f)
        val offY = getFloat("offset_y", args, 0f)
        val scale = getFloat("scale_x", args, DEFAULT_MASK_SCALE)
        // Mask placement comes from offset_x, offset_y and scale_x, separate from the model_*
        // arguments; the defaults give offset 0,0 and scale 0.4.
        val transform = ImageTransformGL.getTransform(offX, offY, scale, 0f)
        // The inverse, not the forward transform, is what the shader receives as its 3x3 matrix.
        val invTransform = ImageTransformGL.inverse(transform)
        program.add("u_MaskTransform", 33, invTransform.array)
    }

    override fun copy(): Filter {
        val filter = ChartsGL()
        copyChildren(filter)
        return filter
    }

    companion object {

        @JvmField val DEFAULT_MODE = 4f
        @JvmField val DEFAULT_COUNT = 12f
        @JvmField val DEFAULT_THRESHOLD = 72.5f
        @JvmField val DEFAULT_THICKNESS = 13.8f
        @JvmField val DEFAULT_BORDER = 17.9f
        @JvmField val DEFAULT_SEED = 0f
        @JvmField val DEFAULT_OUTLINE = -0x331f0e
        @JvmField val DEFAULT_BKG = -0xf2ede4
        @JvmField val DEFAULT_R = -0x1
        @JvmField val DEFAULT_G = -0x555556
        @JvmField val DEFAULT_B = -0x1
        @JvmField val DEFAULT_DETAIL = 33.4f
        @JvmField val DEFAULT_MASK_SCALE = 0.4f
        @JvmField val DEFAULT_SCALE = 0.2615734f

        val TAG = ChartsGL::class.java.toString()
        /**
         * Generated once when the companion object initialises; getProgramUid returns it for any
         * args.
         */
        internal var uid = GLUtilities.generateUid()

        /**
         * Sets model position and angle to 0 with model_scale DEFAULT_SCALE. initLocusFields runs
         * only after all arguments are set.
         */
        @JvmStatic
        fun create(source: Filter): Filter {
            val gl = ChartsGL()
            gl.setArg("source", source)
            gl.setArg("model_x", 0f)
            gl.setArg("model_y", 0f)
            gl.setArg("model_angle", 0f)
            gl.setArg("model_scale", DEFAULT_SCALE)
            gl.setArg("offset_x", 0f)
            gl.setArg("offset_y", 0f)
            gl.setArg("scale_x", DEFAULT_MASK_SCALE)
            gl.setArg("count", DEFAULT_COUNT)
            gl.setArg("mode", DEFAULT_MODE)
            gl.setArg("radius", DEFAULT_DETAIL)
            gl.setArg("tolerance", DEFAULT_THRESHOLD)
            gl.setArg("thickness", DEFAULT_THICKNESS)
            gl.setArg("separation", DEFAULT_BORDER)
            gl.setArg("random_seed", DEFAULT_SEED)
            gl.setArg("color1", DEFAULT_OUTLINE)
            gl.setArg("color5", DEFAULT_BKG)
            gl.setArg("color2", DEFAULT_R)
            gl.setArg("color3", DEFAULT_G)
            gl.setArg("color4", DEFAULT_B)
            gl.initLocusFields()
            return gl
        }
    }

}
