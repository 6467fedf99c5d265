/*
 * Sets up a GL shape filter that draws over a source filter using the shader program
 * "shape_barcode". create stores the source, the model placement and the shape settings as named
 * args. completeProgram later reads those args back, using a default for any that are missing, and
 * adds them to the program as uniforms. All instances share one program uid, and copy makes a
 * fresh instance and passes it to copyChildren.
 */
package com.bravotec.paplib.filter.shapes

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import kotlin.jvm.JvmStatic

class BarCodeGL : ImageGeomTransformGL() {

    override fun getName(): String = "shape_barcode"

    override fun isIntensityBlendable(): Boolean = true

    /**
     * Each missing arg falls back to a default: thickness, seed and glow to 0, mode to 1, and both
     * colors to -1, which as an Android ARGB int is opaque white.
     */
    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                        outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        program.add("u_Thickness", 21, Filter.getFloat("thickness", args, 0.0f))
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, -1)))
        program.add("u_Color2", 24, colorToFloat4(Filter.getInt("color2", args, -1)))
        program.add("u_Mode", 21, Filter.getInt("mode", args, 1))
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f))
        program.add("u_Glow", 21, Filter.getFloat("glow", args, 0.0f))

    }

    override fun getProgramFileName(): String {
        return "shape_barcode"
    }

    /**
     * Ignores args, so every BarCodeGL returns the single uid held by the companion.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun copy(): Filter {
        val result = BarCodeGL()
        copyChildren(result)
        return result
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }





    companion object {
        val TAG = BarCodeGL::class.java.toString()

        /**
         * Generated once, when the companion is initialised, and shared by all instances.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, thickness: Float, glow: Float, scale: Float,
                   color: Int, mode: Float): Filter {

            val result =  BarCodeGL()

            result.setArg("source", source)
            result.setArg("thickness", thickness)
            result.setArg("glow", glow)
            result.setArg("model_x", 0.0f)
            result.setArg("model_y", 0.0f)
            result.setArg("model_scale", scale)
            result.setArg("model_angle", 0.0f)

            result.setArg("color1", color)
            // Color.argb(0, 0, 0, 0) is the int 0, a fully transparent color, so color2 never
            // takes the white default.
            result.setArg("color2", Color.argb(0, 0, 0, 0))
            result.setArg("random_seed", 0.0f)
            result.setArg("mode", mode)

            // Runs only after every arg above has been set.
            result.initLocusFields()

            return result
        }
    }

}
