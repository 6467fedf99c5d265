/*
 * Builds a tiled glitch filter that runs the GPU program named by getProgramFileName and turns its
 * argument map into float uniforms each time completeProgram is called. The companion create
 * methods fill every argument completeProgram reads, plus the view, model and texture transform
 * arguments that ImageGeomTransformGL consumes, then call initLocusFields. The longer overload
 * starts from the shorter one and overwrites a few of those arguments. All instances share one
 * program uid, so getProgramUid ignores its arguments.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

// "perspective" is an arg passed down
// "model_x" -- controls the offset/shift
class IteratedRectTilesGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // The perspective argument is an angle in radians subtracted from a right angle, so the
        // tangent below is its cotangent: 0.5 gives π/2 − 0.5 ≈ 1.0708 and tan ≈ 1.83, while the
        // create default of 0 gives tan(π/2), a very large float.
        val perspectiveAngle: Double = Math.PI/2 - getFloat("perspective", args, 0.0f)
        val perspective: Float = Math.tan(perspectiveAngle).toFloat()
        val distortion: Float = getFloat("distortion", args, 0.0f)
        val subAspectRatio: Float = getFloat("sub_aspect_ratio", args, 0.0f)
        val intensity: Float = getFloat("intensity", args, defaultIntensity)

        // The fallback here is defaultIntensity, the same as for intensity, while create sets this
        // argument to 0.
        val colorBleed: Float = getFloat("lowres_color_bleed", args, defaultIntensity)

        // Maps the aspect argument exponentially, so 0 yields 1 and the result stays positive: 10
        // gives about 1.34 and −10 about 0.74.
        val subAspectRatioT: Float = Math.pow(1.03, subAspectRatio.toDouble()).toFloat()

        // 21 is the program's type code for a float uniform
        program.add("u_Distortion", 21, distortion)
        program.add("u_Perspective", 21, perspective)
        program.add("u_SubAspectRatio", 21, subAspectRatioT)
        program.add("u_Intensity", 21, intensity)
        program.add("u_LowResColorBleed", 21, colorBleed)

        program.add("u_Count", 21, getFloat("count", args, 0.0f))
    }

    override fun copy(): Filter {
        val c = IteratedRectTilesGL()
        copyChildren(c)
        return c
    }

    override fun getName(): String {
        return "glitch_iterated_recttiles"
    }

    override fun getProgramFileName(): String {
        return "glitch_iterated_recttiles"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    companion object {

        val TAG = IteratedRectTilesGL::class.java.toString()
        /**
         * Generated once when the companion is loaded, and returned by getProgramUid for every
         * instance.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter?, count: Int, intensity: Float, distortion: Float, scale: Float) : Filter {
            val v = IteratedRectTilesGL()
            v.setArg("source", source)
            v.setArg("perspective", 0.0f)
            v.setArg("count", count.toFloat())
            v.setArg("view_x", 0.0f)
            v.setArg("view_y", 0.0f)
            v.setArg("view_angle", 0.0f)
            v.setArg("view_scale", 1.0f)
            v.setArg("model_x", 0.0f)
            v.setArg("model_y", 0.0f)
            v.setArg("model_angle", 0.0f)
            v.setArg("model_scale", scale)
            v.setArg("tex_x", 0.0f)
            v.setArg("tex_y", 0.0f)
            v.setArg("tex_angle", 0.0f)
            v.setArg("tex_scale", 1.0f)
            v.setArg("intensity", intensity)
            v.setArg("distortion", distortion)
            v.setArg("sub_aspect_ratio", 0.0f)
            v.setArg("lowres_color_bleed", 0.0f)
            v.initLocusFields()
            return v
        }

        @JvmStatic
        fun create(source: Filter, count: Int, tx: Float, ty: Float,
                   scale: Float, intensity: Float, distortion: Float,
                   colorBleed: Float, rotationAngle: Float,
                   perspectiveAngle: Float) : Filter {
            // Reuses the shorter overload for the defaults, then overrides the transform, bleed
            // and perspective arguments; initLocusFields runs again after these changes.
            val v = create(source, count, intensity, distortion, scale)
            v.setArg("perspective", Constant(perspectiveAngle))
            v.setArg("model_x", tx)
            v.setArg("model_y", ty)
            v.setArg("view_angle", rotationAngle)
            v.setArg("lowres_color_bleed", colorBleed)
            v.setArg("perspective", perspectiveAngle)
            v.initLocusFields()
            return v
        }
    }
}
