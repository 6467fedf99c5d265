/*
 * Configures the glitch_pixelate_variable shader, a scaled pixelation with a palette, a 4x4 dither
 * table, and balance and regularity controls. create stores the arguments, and completeProgram
 * reads them back by name with fallbacks and uploads them as uniforms. All instances share one
 * program uid from the companion.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

class PixelateVariable : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // Without a palette bitmap, u_Palette is skipped and u_ColorCount is 0. With one, the
        // count is width times height, so a 16x1 strip gives 16 colours.
        val paletteBitmap = getBitmap("palette", args)
        if (paletteBitmap != null) {
            program.add("u_Palette", 101, 1, paletteBitmap)
            program.add("u_ColorCount", 10, paletteBitmap.width * paletteBitmap.height)
        } else {
            program.add("u_ColorCount", 10, 0)
        }
        // The 16 values are sent with width and height 4, so both dimensions must change with the
        // table. Dithering strength falls back to 0.
        program.add("u_Dither", 210, pattern4x4)
        program.add("u_DitherWidth", 10, 4)
        program.add("u_DitherHeight", 10, 4)
        program.add("u_Dithering", 21, getFloat("dithering", args, 0f))
        // Balance falls back to 0 and regularity to 100, though create always stores 50 for
        // regularity.
        program.add("u_Balance", 21, getFloat("balance", args, 0f))
        program.add("u_Regularity", 21, getFloat("regularity", args, 100f))
    }

    override fun getProgramFileName() = "glitch_pixelate_variable"

    override fun isIntensityBlendable() = true

    /**
     * Returns the companion's uid regardless of args, so every PixelateVariable shares one program
     * id.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun getName() = "glitch_pixelate_variable"

    /**
     * Builds a fresh PixelateVariable and passes it to copyChildren, so the copy keeps this shader
     * and uid.
     */
    override fun copy(): Filter {
        val f = PixelateVariable()
        copyChildren(f)
        return f
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(
            source: Filter?,
            palette: Filter,
            scale: Float,
            balance: Float,
            dithering: Float
        ): Filter {
            val f = PixelateVariable()
            f.setArg("source", source)
            f.setArg("model_x", 0.0f)
            f.setArg("model_y", 0.0f)
            f.setArg("model_angle", 0.0f)
            f.setArg("model_scale", scale)
            f.setArg("palette", palette)
            f.setArg("dithering", dithering)
            f.setArg("balance", balance)
            f.setArg("regularity", 50.0f)
            f.initLocusFields()
            return f
        }

        val pattern3x3 = floatArrayOf(
            -0.2f, 0.2f, -0.1f,
            0.1f, -0.4f, 0.4f,
            -0.3f, 0.3f, 0.0f
        )

        /**
         * Row-major 4x4 table uploaded through u_Dither with u_DitherWidth and u_DitherHeight both
         * 4.
         */
        val pattern4x4 = floatArrayOf(
            -0.4117647f, 0.11764706f, -0.29411766f, 0.1764706f,
            0.29411766f, -0.1764706f, 0.4117647f, -0.05882353f,
            -0.23529412f, 0.23529412f, -0.3529412f, 0.11764706f,
            0.47058824f, 0.0f, 0.3529412f, -0.11764706f
        )

        val TAG = PixelateVariable::class.java.toString()
    }
}
