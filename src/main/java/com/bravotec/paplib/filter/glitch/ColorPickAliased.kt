/*
 * Configures a geometric shader filter for aliased colour picking, with an optional second image
 * in source2. completeProgram turns exponent-style scale args into multipliers and passes count
 * and mode as integers. It then either binds source2 as a repeating texture fitted to the output
 * aspect or, without it, sends an all-zero transform matrix. The model transform built from
 * create's angle and scale is applied inversely, and texture mirroring is turned off.
 */
package com.bravotec.paplib.filter.glitch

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

class ColorPickAliased : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, getFloat("intensity", args, 0.0f))
        // Scale args are exponents of 1.1: create's scale_x of 30 gives about 17.45, scale_y of 0
        // gives 1, and -10 would give about 0.39.
        program.add("u_ScaleX", 21, Math.pow(1.1, getFloat("scale_x", args, 0.0f).toDouble()).toFloat())
        program.add("u_ScaleY", 21, Math.pow(1.1, getFloat("scale_y", args, 0.0f).toDouble()).toFloat())
        program.add("u_Count", 10, getInt("count", args, 4))
        program.add("u_Mode", 10, getInt("mode", args, 0))

        val bitmap = getBitmap("source2", args, null)
        if (bitmap != null) {
            // Width is converted to Float first, so the ratio is not truncated: a 200x100 bitmap
            // gives 2.0, which is fitted against the output ratio, for example 1080/1920 = 0.5625.
            val aspect = bitmap.width.toFloat() / bitmap.height
            val filterAspect = outWidth / outHeight
            val transform = ImageTransformGL.getFitTransform(aspect, filterAspect, 0.0f, 0.0f, 1.0f, 0.0f)
            program.addTextureRepeat(1, bitmap, transform.array)
        } else {
            // Without source2, u_Tex1Transform is still set, as nine zeros forming a 3x3 matrix.
            program.add("u_Tex1Transform", 33, floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f))
        }
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    public override fun copy(): Filter {
        val filter: Filter = ColorPickAliased()
        this.copyChildren(filter)
        return filter
    }

    override fun getName(): String = "glitch_color_pick_aliased"

    override fun getProgramFileName(): String {
        return "glitch_color_pick_aliased"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun mirrorTexture(): Boolean {
        return false
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    companion object {
        val TAG: String = ColorPickAliased::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, count: Int, angle: Float, scale: Float): Filter {
            val p = ColorPickAliased()
            p.setArg("source", source)
            p.setArg("intensity", 100.0f)
            p.setArg("scale_x", 30.0f)
            p.setArg("scale_y", 0.0f)
            p.setArg("count", count)
            // count and mode are stored as Int to match the getInt reads in completeProgram.
            p.setArg("mode", 0)
            p.setArg("model_x", 0f)
            p.setArg("model_y", 0f)
            p.setArg("model_angle", angle)
            p.setArg("model_scale", scale)
            p.initLocusFields()
            return p
        }
    }
}
