/*
 * Sets up the "shape_outrun_sun" shader as a GL filter over a source filter, with one thickness
 * and two colors. create writes the source, the model placement and those values as args.
 * completeProgram reads back the thickness (default 0) and both colors (default -1, opaque white)
 * as uniforms. All instances share a single program uid from the companion.
 */
package com.bravotec.paplib.filter.shapes

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import kotlin.jvm.JvmStatic

class OutrunSun : ImageGeomTransformGL() {

    override fun getName(): String = "shape_outrun_sun"

    override fun isIntensityBlendable(): Boolean = true

    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                        outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        program.add("u_Thickness", 21, Filter.getFloat("thickness", args, 0.0f))
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, -1)))
        // Only these three uniforms are added; the glow and model args stored by create are not
        // read in this method.
        program.add("u_Color2", 24, colorToFloat4(Filter.getInt("color2", args, -1)))
    }

    override fun getProgramFileName(): String {
        return "shape_outrun_sun"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun copy(): Filter {
        val result = OutrunSun()
        copyChildren(result)
        return result
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }





    companion object {
        val TAG = OutrunSun::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, thickness: Float, scale: Float,
                   color: Int, color2: Int): Filter {

            val result =  OutrunSun()

            result.setArg("source", source)
            result.setArg("thickness", thickness)
            // Glow is fixed at 0 because create takes no glow parameter.
            result.setArg("glow", 0.0f)
            result.setArg("model_x", 0.0f)
            result.setArg("model_y", 0.0f)
            result.setArg("model_scale", scale)
            result.setArg("model_angle", 0.0f)

            result.setArg("color1", color)
            result.setArg("color2", color2)

            // Runs after all args are set, as in the BarCodeGL and ShapeTargets factories.
            result.initLocusFields()

            return result
        }
    }

}
