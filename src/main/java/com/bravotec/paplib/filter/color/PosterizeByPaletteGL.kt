/*
 * Configures a GL per-pixel filter whose program receives a palette image along with the source.
 * create stores both the source and the palette as filter arguments. completeProgram fetches the
 * palette as a bitmap, adds it to the program and also passes how many colors it holds. As in the
 * sibling filters, one class-wide uid is reported regardless of arguments.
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

class PosterizeByPaletteGL : ImagePerPixelTransformGL() {

    override fun getName(): String {
        return "posterize_palette_gl"
    }

    override fun getProgramFileName(): String {
        return "color_posterize_palette"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // add palette
        val palette = Filter.getBitmap("palette", args)
        program.add("u_Palette", 101, 1, palette)
        // Every pixel of the palette bitmap counts as one color, whatever its shape, so an 8x2
        // bitmap and a 16x1 bitmap both give a u_ColorCount of 16.
        program.add("u_ColorCount", 10, palette.width * palette.height)
    }

    override fun copy(): Filter {
        val result = PosterizeByPaletteGL()
        copyChildren(result)
        return result
    }

    companion object {
        val TAG = PosterizeByPaletteGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, palette: Filter): Filter {
            val result = PosterizeByPaletteGL()
            result.setArg("source", source)
            // The palette is stored here as a Filter and is read back with getBitmap only when
            // completeProgram runs.
            result.setArg("palette", palette)
            return result
        }
    }

}
