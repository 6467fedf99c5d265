/*
 * Sets up a GPU pixelation filter for the glitch_pixelate shader. The filter's geometry is only a
 * scale of the source, and it passes the shader an optional palette bitmap and a 4x4 dither table.
 * create stores the arguments by name, and completeProgram later reads them back with fallbacks
 * and uploads them as uniforms. Every instance shares one program uid held in the companion.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

class Pixelate : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // The palette is optional. Without a bitmap, only u_ColorCount is sent, set to 0, and
        // u_Palette is never added. With one, the count is the bitmap's pixel total, so an 8x2
        // palette gives 16.
        val paletteBitmap = getBitmap("palette", args)
        if (paletteBitmap != null) {
            program.add("u_Palette", 101, 1, paletteBitmap)
            program.add("u_ColorCount", 10, paletteBitmap.width * paletteBitmap.height)
        } else {
            program.add("u_ColorCount", 10, 0)
        }
        // The 16-entry table is uploaded with width and height 4, so it is read as four rows of
        // four. Resizing the table means changing both dimensions as well. Dithering strength
        // falls back to 0.
        program.add("u_Dither", 210, pattern4x4)
        program.add("u_DitherWidth", 10, 4)
        program.add("u_DitherHeight", 10, 4)
        program.add("u_Dithering", 21, getFloat("dithering", args, 0f))
    }

    override fun getProgramFileName() = "glitch_pixelate"

    override fun isIntensityBlendable() = true

    /**
     * Ignores args and returns the companion's uid, so every Pixelate reports the same program id.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun getName() = "glitch_pixelate"

    /**
     * Builds a fresh Pixelate and hands it to copyChildren, so the copy keeps this class's shader
     * and uid.
     */
    override fun copy(): Filter {
        val f = Pixelate()
        copyChildren(f)
        return f
    }

    companion object {
        /**
         * Generated once when the companion initialises and shared by all instances.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, palette: Filter, scale: Float, dithering: Float): Filter {
            val f = Pixelate()
            f.setArg("source", source)
            f.setArg("model_x", 0.0f)
            f.setArg("model_y", 0.0f)
            f.setArg("model_angle", 0.0f)
            f.setArg("model_scale", scale)
            f.setArg("palette", palette)
            f.setArg("dithering", dithering)
            f.initLocusFields()
            return f
        }

        val pattern3x3 = floatArrayOf(
            -0.2f, 0.2f, -0.1f,
            0.1f, -0.4f, 0.4f,
            -0.3f, 0.3f, 0.0f
        )

        /**
         * Row-major values consumed through u_Dither, with u_DitherWidth and u_DitherHeight both
         * 4.
         */
        val pattern4x4 = floatArrayOf(
            -0.4117647f, 0.11764706f, -0.29411766f, 0.1764706f,
            0.29411766f, -0.1764706f, 0.4117647f, -0.05882353f,
            -0.23529412f, 0.23529412f, -0.3529412f, 0.11764706f,
            0.47058824f, 0.0f, 0.3529412f, -0.11764706f
        )

        val TAG = Pixelate::class.java.toString()
    }
}
