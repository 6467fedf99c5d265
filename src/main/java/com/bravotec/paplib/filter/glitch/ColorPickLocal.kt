/*
 * Sets up a GL filter node for the shader glitch_color_pick_local. create stores the source,
 * intensity, phase, mode, count and model_* placement args. completeProgram later reads them back
 * from the args map and adds them to the program, then binds an optional second bitmap in texture
 * slot 1. Unlike its sibling filters, this one carries mode as a float both in create and when it
 * is sent to the program. Every instance shares one program uid from the companion object.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Bitmap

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

class ColorPickLocal : ImageGeomTransformGL() {

    override fun mirrorTexture(): Boolean = false

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // Getter defaults are 0 for intensity, phase and mode and 4 for count; create replaces
        // intensity with 100.
        program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
        program.add("u_Phase", 21, getFloat("phase", args, 0.0f))
        // Mode is read with getFloat and sent the same way as intensity and phase, matching the
        // 0.0f that create stores.
        program.add("u_Mode", 21, getFloat("mode", args, 0.0f))
        program.add("u_Count", 10, getInt("count", args, 4))

        val source2: Bitmap? = getBitmap("source2", args, null)
        if (source2 != null) {
            // Width over height of the second bitmap, e.g. 800x800 gives 1.0, fitted against
            // outWidth/outHeight.
            val tex1Ratio: Float = source2.width.toFloat() / source2.height
            program.addTextureRepeat(
                1, source2,
                ImageTransformGL.getFitTransform(tex1Ratio, outWidth / outHeight, 0.0f, 0.0f, 1.0f, 0.0f).array
            )
        } else {
            // With no second bitmap, nine zeros are sent for u_Tex1Transform instead of a fit
            // transform.
            program.add("u_Tex1Transform", 33, FloatArray(9))
        }
    }

    override fun getName(): String = "glitch_color_pick_local"
    override fun getProgramFileName(): String = "glitch_color_pick_local"
    /**
     * Same uid for every instance, whatever the args.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun isIntensityBlendable(): Boolean = true

    override fun doInverseModelTransform(): Boolean = true

    /**
     * Builds a fresh ColorPickLocal and lets copyChildren fill it.
     */
    override fun copy(): Filter {
        val copy = ColorPickLocal()
        copyChildren(copy)
        return copy
    }

    companion object {
        /**
         * Generated once per companion initialization and shared by all instances.
         */
        internal var uid: Long = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, count: Int, angle: Float, scale: Float): Filter {
            val result = ColorPickLocal()
            result.setArg("source", source)
            result.setArg("intensity", 100.0f)
            result.setArg("phase", 0.0f)
            // Stored as a float, unlike the Int mode in the other color-pick filters.
            result.setArg("mode", 0.0f)
            result.setArg("count", count)
            result.setArg("model_x", 0.0f)
            result.setArg("model_y", 0.0f)
            result.setArg("model_angle", angle)
            result.setArg("model_scale", scale)
            // Runs after every arg, the model_* ones included, is set.
            result.initLocusFields()
            return result
        }

        /**
         * Holds "class " plus the fully qualified class name, from Class.toString().
         */
        val TAG: String = ColorPickLocal::class.java.toString()
    }
}
