/*
 * Runs a per-pixel GL emphasis pass whose target colors come from a palette image instead of fixed
 * color args. create sets the source, the palette filter and four numeric args. completeProgram
 * reads the palette back as a bitmap, registers it as an extra program input and tells the shader
 * how many colors it holds. All instances share one program uid, whatever their args.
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

class EmphasizeByPaletteGL : ImagePerPixelTransformGL() {

    override fun getName(): String = "emphasize_palette_gl"

    override fun getProgramFileName(): String = "color_emphasize_palette"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun copy(): Filter {
        return EmphasizeByPaletteGL().also {
            copyChildren(it)
        }
    }

    override fun isIntensityBlendable(): Boolean = true

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        program.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        program.add("u_Saturation", 21, getFloat("saturation", args, 0f))
        program.add("u_Tolerance", 21, getFloat("tolerance", args, 0f))
        // As in the other emphasize filters, u_Separation is driven by the "hardness" arg, and
        // each missing numeric arg is sent as 0.
        program.add("u_Separation", 21, getFloat("hardness", args, 0f))

        // The palette, stored by create as a Filter, is read back here as a bitmap.
        val pal = getBitmap("palette", args)
        program.add("u_Palette", 101, 1, pal)
        // Every texel counts as one palette color: an 8x1 palette gives 8, and a 4x4 palette gives
        // 16.
        program.add("u_ColorCount", 10, pal.width * pal.height)
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        val TAG: String = EmphasizeByPaletteGL::class.java.toString()

        @JvmStatic
        fun create(
            source: Filter,
            palette: Filter,
            intensity: Float,
            saturation: Float,
            hardness: Float,
            tolerance: Float
        ): Filter {
            val filter = EmphasizeByPaletteGL()
            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            filter.setArg("saturation", saturation)
            filter.setArg("hardness", hardness)
            filter.setArg("tolerance", tolerance)
            filter.setArg("palette", palette)
            // initLocusFields runs only after all args, including the palette, are in place.
            filter.initLocusFields()
            return filter
        }
    }
}
