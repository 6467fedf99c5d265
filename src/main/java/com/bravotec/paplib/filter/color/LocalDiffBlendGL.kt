/*
 * Prepares a two-input GPU blend controlled by three weights, an intensity, a radius and an angle.
 * All of these are uploaded as scalar uniforms before the optional second image is bound as
 * texture 1. Argument keys and uniform names do not match one to one: `blend1`, `blend2`, `blend3`
 * and `phase` become `u_Kbase`, `u_Krel`, `u_Kabs` and `u_Angle`. `create` fills every key that
 * `completeProgram` reads, plus a neutral model placement.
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

class LocalDiffBlendGL : ImageGeomTransformGL() {
    override fun isIntensityBlendable(): Boolean {
        return true
    }

    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                        args: HashMap<String, Value>,
                                        outWidth: Float,
                                        outHeight: Float,
                                        evalContext: EvalContext) {
        val kBase = getFloat("blend1", args, 1f)
        program.add("u_Kbase", 21, kBase)
        val kDiffRel = getFloat("blend2", args, 0f)
        program.add("u_Krel", 21, kDiffRel)
        val kDiffAbs = getFloat("blend3", args, 0f)
        program.add("u_Kabs", 21, kDiffAbs)
        // Unlike the other scalars, intensity falls back to `defaultIntensity` rather than a
        // literal. `create` always stores the caller's value, though.
        val intensity = getFloat("intensity", args, defaultIntensity)
        program.add("u_Intensity", 21, intensity)
        val radius = getFloat("radius", args, 0f)
        program.add("u_Radius", 21, radius)
        val angle = getFloat("phase", args, 0f)
        program.add("u_Angle", 21, angle)
        val source2 = getBitmap("source2", args, null)
        if (source2 != null) {
            // The height is an Int here, but dividing a Float by it keeps the result floating
            // point. A 3000×2000 bitmap gives 1.5, and a zero height gives Infinity or NaN instead
            // of throwing.
            val aspect = source2.width.toFloat() / source2.height
            val out_aspect = outWidth / outHeight

            val tx = 0f
            val ty = 0f
            // The offset is zero, the scale 1 and the angle 0, so only the bitmap's aspect and the
            // output's aspect change this matrix from one call to the next.
            val transform = ImageTransformGL.getFitTransform(
                    aspect, out_aspect, tx, ty, 1f, 0f)
            program.addTexture(1, source2, transform.array)
        }
    }

    override fun copy(): Filter {
        val instance = LocalDiffBlendGL()
        copyChildren(instance)
        return instance
    }

    override fun getName(): String {
        return "local_diff_blend_gl"
    }

    override fun getProgramFileName(): String {
        return "combine_blend_localdiff"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    companion object {
        val TAG = LocalDiffBlendGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter,
                   source2: Filter,
                   k1: Float,
                   k2: Float,
                   k3: Float,
                   intensity: Float,
                   radius: Float,
                   phase: Float): Filter {
            val f = LocalDiffBlendGL()
            f.setArg("source", source)
            f.setArg("source2", source2)
            f.setArg("intensity", intensity)
            f.setArg("blend1", k1)
            f.setArg("blend2", k2)
            f.setArg("blend3", k3)
            f.setArg("radius", radius)
            f.setArg("phase", phase)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_scale", 1f)
            f.setArg("model_angle", 0f)
            return f
        }
    }
}
