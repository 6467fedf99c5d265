/*
 * Feeds the glitch_pan_dichotomic shader with an integer count and mode, a seed, a regularity, a
 * colour, a thickness, an intensity and a separate pan matrix. The pan matrix is built from the x,
 * y and scale args, independently of the model_* args that place the filter itself. create starts
 * with a count of 1, mode 0, seed 0, black colour and a pan scale of 1, takes intensity, model
 * scale, thickness and regularity from the caller, and ends with initLocusFields.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Color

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

class PanDichotomic : ImageGeomTransformGL() {
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Count", 10,
                getInt("count", args, 1))
        program.add("u_Mode", 10,
                getInt("mode", args, 0))
        program.add("u_Seed", 21,
                getFloat("random_seed", args, 0f))
        program.add("u_Regularity", 21,
                getFloat("regularity", args, 100f))
        val color1 = getInt("color1", args, Color.BLACK)
        program.add("u_Color1", 24, colorToFloat4(color1))
        // Squaring and multiplying by 0.01 maps a thickness of 10 to 1.0 and a thickness of 50 to
        // 25, so small values move the uniform slowly and large ones quickly.
        val thickness = getFloat("thickness", args, 0f)
        // thickness is applied quadratically
        program.add("u_Thickness", 21,thickness * thickness * 0.01f)
        // defaultIntensity is used only when no intensity arg exists, and create always supplies
        // one.
        program.add("u_Intensity", 21,
                getFloat("intensity", args, defaultIntensity))
        val x     = getFloat("x"     , args, 0f)
        val y     = getFloat("y"     , args, 0f)
        val scale = getFloat("scale" , args, 1f)
        // The angle argument is fixed at 0, so only x, y and scale vary the pan matrix passed as
        // u_panTransform.
        val tr = ImageTransformGL.getTransform(x, y, scale, 0f).array
        program.add("u_panTransform", 33, tr)
    }

    override fun copy(): Filter {
        val filter: Filter = PanDichotomic()
        copyChildren(filter)
        return filter
    }

    override fun getName(): String {
        return "glitch_pan_dichotomic"
    }

    override fun getProgramFileName(): String {
        return "glitch_pan_dichotomic"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, intensity : Float, scale : Float, thickness : Float, regularity : Float): Filter {
            val f = PanDichotomic()
            f.setArg("source", source)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_angle", 0f)
            f.setArg("model_scale", scale)
            f.setArg("x", 0f)
            f.setArg("y", 0f)
            f.setArg("scale", 1f)
            f.setArg("count", 1)
            f.setArg("mode", 0)
            f.setArg("random_seed", 0f)
            f.setArg("regularity", regularity)
            f.setArg("thickness", thickness)
            f.setArg("intensity", intensity)
            // This is opaque black, matching the Color.BLACK fallback that completeProgram uses
            // when color1 is missing.
            f.setArg("color1", 0xff000000.toInt())
            f.initLocusFields()
            return f
        }

        val TAG = PanDichotomic::class.java.toString()
    }
}
