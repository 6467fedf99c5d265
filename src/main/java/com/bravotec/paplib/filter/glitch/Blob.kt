/*
 * Sets up a GL filter for the glitch_blob program. completeProgram copies the blob settings from
 * the argument map into shader uniforms, including two colors and a second transform built from
 * offset_x, offset_y and scale. The static create stores every key those lookups read except
 * lowres_color_bleed, then calls initLocusFields last. All instances report the companion uid as
 * their program id, and copy hands a fresh instance to copyChildren.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class Blob: ImageGeomTransformGL() {
    override fun getProgramFileName(): String {
        return "glitch_blob"
    }

    override fun getName(): String {
        return "glitch_blob"
    }

    override fun copy(): Filter {
        return Blob().also { copyChildren(it) }
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun mirrorTexture(): Boolean {
        return false
    }

    override fun doInverseModelTransform(): Boolean {
        return false
    }

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext,
    ) {
        program.add("u_Mode", 21, getFloat("mode", args, 0.0f))
        program.add("u_Mode2", 21, getFloat("mode2", args, 0.0f))
        program.add("u_Count", 10, getInt("count", args, 1))
        program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
        program.add("u_Shadows", 21, getFloat("shadows", args, 0.0f))
        program.add("u_Distortion", 21, getFloat("distortion", args, 0.0f))
        // The u_Pixelation uniform is read from the lowres_color_bleed key; create does not set
        // that key, so filters built by create send the default 0.
        program.add("u_Pixelation", 21, getFloat("lowres_color_bleed",
                args, 0.0f))
        program.add("u_Regularity", 21, getFloat("regularity", args, 0.0f))
        // The key is the upper-case POWER, the same spelling create stores; a lower-case power
        // argument would not match in the HashMap lookup.
        program.add("u_Power", 21, getFloat("POWER", args, 0.0f))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0.0f))
        program.add("u_Balance", 21, getFloat("balance", args, 0.0f))
        // The defaults -0x1 and -0x1000000 are the same ints as the 0xffffffff.toInt() and
        // 0xff000000.toInt() that create stores, so an unset color yields the same uniform as
        // create's default.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1",
                args, -0x1)))
        program.add("u_Color2", 24, colorToFloat4(getInt("color2",
                args, -0x1000000)))

        val offsetX = getFloat("offset_x", args, 0.0f)
        val offsetY = getFloat("offset_y", args, 0.0f)
        val scale = getFloat("scale", args, 1.0f)

        // This transform uses only offset_x, offset_y and scale with a zero angle, and is separate
        // from the model_* and view_* placement args; with create's values it is getTransform(0,
        // 0, 1, 0).
        program.add("u_GlitchTransform", 33,
                ImageTransformGL.getTransform(offsetX, offsetY, scale, 0.0f).array)
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = Blob::class.java.toString()

        /**
         * @param source source filter
         * @param tx model x position
         * @param ty model y position
         * @param scale model scale
         * @param count blob count
         * @param mode blob mode
         * @param balance balance
         */
        @JvmStatic
        fun create(
            source: Filter?,
            tx: Float,
            ty: Float,
            scale: Float,
            count: Int,
            mode: Float,
            balance: Float,
        ): Filter {
            return Blob().apply {
                setArg("source", source)
                // Intensity is fixed at 50 because create takes no intensity parameter.
                setArg("intensity", 50.0f)
                setArg("balance", balance)
                setArg("shadows", 0.0f)
                setArg("model_x", tx)
                setArg("model_y", ty)
                setArg("model_scale", scale)
                setArg("model_angle", 0.0f)
                setArg("view_x", 0.0f)
                setArg("view_y", 0.0f)
                setArg("view_scale", 1.0f)
                setArg("view_angle", 0.0f)
                setArg("mode", mode)
                setArg("mode2", 0.0f)
                setArg("random_seed", 0.0f)
                setArg("count", count)
                setArg("POWER", 1.0f)
                setArg("distortion", 0.0f)
                setArg("regularity", 100f)
                setArg("offset_x", 0.0f)
                setArg("offset_y", 0.0f)
                setArg("scale", 1.0f)
                setArg("color1", 0xffffffff.toInt())
                setArg("color2", 0xff000000.toInt())
                // Runs last, after every setArg above has stored its value.
                initLocusFields()
            }
        }
    }
}
