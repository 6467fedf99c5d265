/*
 * Sets up the "shape_circles1" shader as a GL filter over a source filter, with settings for
 * count, mode, blur, randomness and circle radius. create stores a value for each of them as an
 * arg. completeProgram reads each one back, falls back to a default when it is missing, and adds
 * it as a uniform. The program uid is one value shared by every instance.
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

class ShapeCircles1 : ImageGeomTransformGL() {

    override fun getName(): String = "shape_circles1"

    override fun isIntensityBlendable(): Boolean = true

    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                        outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        program.add("u_Thickness", 21, Filter.getFloat("thickness", args, 0.0f))
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, -1)))
        program.add("u_Count", 21, Filter.getInt("count", args, 1))
        // Mode is added with code 10, not the 21 used for count and blur.
        program.add("u_Mode", 10, Filter.getInt("mode", args, 0))
        program.add("u_Blur", 21, Filter.getInt("glow", args, 1))
        // An explicit "variability" arg wins. Otherwise the value is 100 minus regularity, so
        // regularity 100 (as set by create) gives 0, and regularity 70 gives 30. The fallback is
        // computed even when variability is present.
        program.add("u_Variability", 21, Filter.getFloat("variability", args, 100.0f
                - Filter.getFloat("regularity", args, 100.0f)))
        program.add("u_Seed", 21, Filter.getFloat("random_seed", args, 0.0f))
        // The 80 default matches the radius that create sets.
        program.add("u_Radius", 21, Filter.getFloat("radius", args, 80.0f))
    }

    override fun getProgramFileName(): String {
        return "shape_circles1"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long = uid

    override fun copy(): Filter {
        val result = ShapeCircles1()
        copyChildren(result)
        return result
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    companion object {
        val TAG = ShapeCircles1::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, thickness: Float, glow: Float, scale: Float,
                   color: Int, count: Float): Filter {

            val result =  ShapeCircles1()

            result.setArg("source", source)
            result.setArg("thickness", thickness)
            result.setArg("glow", glow)
            result.setArg("model_x", 0.0f)
            result.setArg("model_y", 0.0f)
            result.setArg("model_scale", scale)
            result.setArg("model_angle", 0.0f)

            result.setArg("color1", color)
            result.setArg("count", count)
            result.setArg("mode", 0)
            result.setArg("regularity", 100.0f)
            result.setArg("random_seed", 0.0f)
            result.setArg("radius", 80.0f)

            return result
        }
    }

}
