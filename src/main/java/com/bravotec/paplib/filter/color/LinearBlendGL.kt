/*
 * Prepares a two-input blend on the GPU. `completeProgram` passes two weights, a hardness and a
 * vignetting amount as scalar uniforms, then binds the second source image as an extra texture
 * fitted to the output's aspect ratio. When `getBitmap` yields null for `source2`, only the
 * scalars are set. Both `create` overloads store the same set of argument names; the shorter one
 * fixes vignetting and hardness at 0. The program uid belongs to the class, not to an argument
 * set.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class LinearBlendGL : ImageGeomTransformGL() {
    override fun isIntensityBlendable(): Boolean {
        return true
    }

    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                        args: HashMap<String, Value>,
                                        outWidth: Float,
                                        outHeight: Float,
                                        evalContext: EvalContext) {
        val k1 = getFloat("blend1", args, 1f)
        program.add("u_K1", 21, k1)

        val k2 = getFloat("blend2", args, 0f)
        program.add("u_K2", 21, k2)

        val h = getFloat("hardness", args, 0f)
        program.add("u_Hardness", 21, h)

        val v = getFloat("vignetting", args, 0f)
        program.add("u_Vignetting", 21, v)

        val source2 = getBitmap("source2", args, null)
        if (source2 != null) {
            // The aspect is width over height as floats, so a 1920×1080 bitmap gives about 1.778.
            // A zero height yields Infinity or NaN rather than an exception.
            val aspect = source2.width.toFloat() / source2.height.toFloat()

            val tx = 0f
            val ty = 0f
            // The fit uses no offset, scale 1 and no rotation, so only the two aspect ratios shape
            // this matrix, for example 1.778 against a square output's 1.0. The `model_*`
            // arguments do not feed into it.
            val transform = ImageTransformGL.getFitTransform(aspect, outWidth / outHeight, tx, ty, 1f, 0f)
            // The second image goes into texture slot 1 together with its fit matrix. The primary
            // source is not bound in this method.
            program.addTexture(1, source2, transform.array)
        }
    }

    override fun copy(): Filter {
        val instance = LinearBlendGL()
        copyChildren(instance)
        return instance
    }

    override fun getName(): String {
        return "linear_blend_gl"
    }

    override fun getProgramFileName(): String {
        return "combine_blend_linear"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    companion object {
        val TAG = LinearBlendGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()
        @JvmStatic
        fun create(source: Filter, source2: Filter, k1: Float, k2: Float): Filter {
            val f = LinearBlendGL()
            f.setArg("source", source)
            f.setArg("source2", source2)
            f.setArg("blend1", k1)
            f.setArg("blend2", k2)
            f.setArg("vignetting", 0f)
            f.setArg("hardness", 0f)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_scale", 1f)
            f.setArg("model_angle", 0f)
            return f
        }

        @JvmStatic
        fun create(source: Filter,
                   source2: Filter,
                   k1: Float,
                   k2: Float,
                   vignetting: Float,
                   hardness: Float): Filter {
            val f = LinearBlendGL()
            f.setArg("source", source)
            f.setArg("source2", source2)
            f.setArg("blend1", k1)
            f.setArg("blend2", k2)
            f.setArg("vignetting", vignetting)
            f.setArg("hardness", hardness)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_scale", 1f)
            f.setArg("model_angle", 0f)
            return f
        }
    }
}
