/*
 * Configures the glitch_pixelate_dichotomic shader, a scaled pixelation with an optional palette.
 * It is driven by a count, a random seed, a regularity, a colour, a thickness and an intensity.
 * create fills the argument map, and completeProgram reads each argument back with its own
 * fallback, reshapes a few of them, and uploads them as uniforms. All instances share the
 * companion's program uid.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

class PixelateDichotomic : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // Passing null as the fallback matches create, which sets palette only when one is given.
        // With no bitmap, u_ColorCount is 0 and u_Palette is left out. Otherwise the count is
        // width times height.
        val paletteBitmap = getBitmap("palette", args, null)
        if (paletteBitmap != null) {
            program.add("u_Palette", 101, 1, paletteBitmap)
            program.add("u_ColorCount", 10, paletteBitmap.width * paletteBitmap.height)
        } else {
            program.add("u_ColorCount", 10, 0)
        }
        // Missing values fall back to count 5, seed 0, regularity 100 and intensity 0.
        program.add("u_Count", 10, getInt("count", args, 5))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        program.add("u_Regularity", 21, getFloat("regularity", args, 100f))
        // The ARGB int colour is split into four floats before upload. It falls back to black,
        // which is also the value create stores.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, Color.BLACK)))
        // Thickness grows quadratically with the slider value
        with(getFloat("thickness", args, 0f)) {
            // The value is squared and then scaled by 0.01, so 10 gives 1.0 and 5 gives 0.25. A
            // negative value gives the same result as its positive.
            program.add("u_Thickness", 21, this * this * 0.01f)
        }
        program.add("u_Intensity", 21, getFloat("intensity", args, 0f))
    }

    override fun getProgramFileName() = "glitch_pixelate_dichotomic"

    override fun isIntensityBlendable() = true

    /**
     * Returns the companion's uid whatever args hold, so every instance shares one program id.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun getName() = "glitch_pixelate_dichotomic"

    /**
     * Builds a fresh PixelateDichotomic and passes it to copyChildren, keeping this class's shader
     * and uid.
     */
    override fun copy(): Filter {
        val f = PixelateDichotomic()
        copyChildren(f)
        return f
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, palette: Filter?, scale: Float, thickness: Float, regularity: Float): Filter {
            val f = PixelateDichotomic()
            f.setArg("source", source)
            f.setArg("model_x", 0.0f)
            f.setArg("model_y", 0.0f)
            f.setArg("model_angle", 0.0f)
            f.setArg("model_scale", scale)
            if (palette != null) f.setArg("palette", palette)
            f.setArg("random_seed", 0.0f)
            f.setArg("regularity", regularity)
            f.setArg("thickness", thickness)
            f.setArg("intensity", 0.0f)
            f.setArg("color1", Color.BLACK)
            f.initLocusFields()
            return f
        }

        val TAG = PixelateDichotomic::class.java.toString()
    }
}
