/*
 * Sets up a GPU glitch filter over a source filter. It adds count, seed, regularity, thickness,
 * intensity, color variability, a sub aspect ratio and three colors to the shader program.
 * completeProgram reads each arg with a fallback, squares the thickness and raises 1.03 to the sub
 * aspect ratio before adding them. create takes count, intensity, thickness, regularity and the
 * three colors from the caller, fills the other args from companion constants, and then calls
 * initLocusFields. One companion uid is the program uid of every instance.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic
import kotlin.math.pow

class Schema1GL : ImageGeomTransformGL() {
    /**
     * Returns true, so the base class is asked to apply the inverse model transform.
     */
    override fun doInverseModelTransform() = true

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // count is read with getInt, unlike the float-valued args, and defaults to 7.
        program.add("u_Count", 10, getInt("count", args, 7))
        program.add("u_Seed", 21, getFloat("random_seed", args, DEFAULT_SEED ))
        program.add("u_Regularity", 21, getFloat("regularity", args, 0f))
        // Thickness grows quadratically: the default of 14.2481, squared and multiplied by 0.01,
        // gives about 2.03, and a thickness of 10 gives 1.0.
        val thickness = getFloat("thickness", args, DEFAULT_THICKNESS )
        program.add("u_Thickness", 21, thickness*thickness*0.01f)
        // intensity and color_variability are passed with no scaling.
        program.add("u_Intensity", 21, getFloat("intensity", args, DEFAULT_INTENSITY))
        // With create's sub_aspect_ratio of 0, the value below is 1.03^0, which is 1; a value of
        // 10 would give about 1.34.
        program.add("u_ColorVariability", 21, getFloat("color_variability", args, DEFAULT_COLOR_VARIABILITY))
        // sub_aspect_ratio is a logarithmic value (base 1.03)
        program.add("u_SubAspectRatio", 21, 1.03.pow(getFloat("sub_aspect_ratio", args, 0f).toDouble()).toFloat())
        // If a color arg is absent, the int default is used, and colorToFloat4 converts it before
        // it is added.
        program.add("u_Color1", 24, colorToFloat4(getInt("color1", args, 0xFFFFFFFF.toInt())))
        program.add("u_Color2", 24, colorToFloat4(getInt("color2", args, 0x00000000.toInt())))
        program.add("u_Color3", 24, colorToFloat4(getInt("color3", args, 0xFFFF0000.toInt())))
    }

    override fun copy(): Filter {
        val sg = Schema1GL()
        // copyChildren fills the new instance from this one; no args are set here directly.
        copyChildren(sg)
        return sg
    }

    override fun isIntensityBlendable() = true
    override fun getName() = "glitch_schema1"
    override fun getProgramFileName() = "glitch_schema1"
    /**
     * Ignores args and returns the companion uid, so every Schema1GL reports the same program id.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    companion object {
        val TAG = Schema1GL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()
        const val DEFAULT_INTENSITY = 20.2929f
        const val DEFAULT_SCALE = 0.75f
        const val DEFAULT_SEED: Float = 95.95009f
        const val DEFAULT_THICKNESS = 14.2481f
        const val DEFAULT_COLOR_VARIABILITY = 8f

        @JvmStatic
        fun create(source: Filter, count: Int, intensity: Float, thickness:Float, regularity: Float,
                   color1: Int, color2: Int, color3: Int): Filter {
            val sg = Schema1GL()
            sg.setArg("source", source)
            sg.setArg("model_x", 0f)
            sg.setArg("model_y", 0f)
            sg.setArg("model_angle", 0f)
            // The placement args start at the origin with no rotation, and the model scale is
            // DEFAULT_SCALE.
            sg.setArg("model_scale", DEFAULT_SCALE)
            sg.setArg("count", count)
            sg.setArg("random_seed", DEFAULT_SEED)
            sg.setArg("regularity", regularity)
            sg.setArg("thickness", thickness)
            sg.setArg("intensity", intensity)
            sg.setArg("color_variability", DEFAULT_COLOR_VARIABILITY)
            sg.setArg("sub_aspect_ratio", 0f)
            sg.setArg("color1", color1)
            sg.setArg("color2", color2)
            sg.setArg("color3", color3)
            // Called after every setArg, so it sees the complete set of args.
            sg.initLocusFields()
            return sg
        }
    }

}
