/*
 * Sets up a per-pixel hue pass that takes three scalars and a geometry. It also passes a hue
 * offset and uploads the inverse of a translate-and-scale transform, with the rotation argument
 * fixed at 0. `create` stores default arguments by name, and `completeProgram` reads them back
 * when the program is prepared, so a key renamed in one place must be renamed in the other. The
 * uid is generated once, when the companion initializes, and is returned for any arguments map, so
 * all instances share one program.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class HueTunnelGL : ImagePerPixelTransformGL() {
    override fun isIntensityBlendable(): Boolean {
        return true
    }

    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                        args: HashMap<String, Value>,
                                        outWidth: Float,
                                        outHeight: Float,
                                        evalContext: EvalContext) {
        val intensity = getFloat("intensity", args, 0f)
        program.add("u_Intensity", 21, intensity)

        val saturation = getFloat("saturation", args, 0f)
        program.add("u_Saturation", 21, saturation)

        val hueOffset = getFloat("hue_offsets", args, 0f)
        program.add("u_HueOffset", 21, hueOffset)

        val x = getFloat("model_x", args, 0f)
        val y = getFloat("model_y", args, 0f)
        val s = getFloat("model_scale", args, 1f)

        // `model_angle` is not read here, so an angle set on the filter does not reach this
        // matrix. Inverting the transform reverses the placement: a `model_scale` of 2 becomes a
        // factor of 0.5, and the offset is undone.
        val radialModelTransform = ImageTransformGL.inverse(
                ImageTransformGL.getTransform(x, y, s, 0f))
        program.add("u_ModelTransform", 33, radialModelTransform.array)
    }

    override fun copy(): Filter {
        val instance = HueTunnelGL()
        copyChildren(instance)
        return instance
    }

    override fun getName(): String {
        return "hue_tunnel_gl"
    }

    override fun getProgramFileName(): String {
        return "color_hue_tunnel"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    companion object {
        val TAG = HueTunnelGL::class.java.toString()

        internal var uid: Long = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, intensity: Float): Filter {
            val f = HueTunnelGL()
            f.setArg("source", source)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_scale", 1f)
            f.setArg("intensity", intensity)
            f.setArg("hue_offsets", 0f)
            f.setArg("saturation", 0f)
            return f
        }
    }
}
