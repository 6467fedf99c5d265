/*
 * Configures an iterated quicksilver shader pass that uploads an intensity, a phase and a count as
 * uniforms. It can also bind a second image as texture 1, fitted to the output's aspect ratio. The
 * factories set the model position, angle and scale alongside these keys, and the single-source
 * overload feeds the same filter in as both source and source2. All instances share one program
 * uid.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class IteratedQuicksilverGL : ImageGeomTransformGL() {

    override fun getName(): String {
        return "glitch_iterated_quicksilver"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "glitch_iterated_quicksilver"
    }

    override fun getProgramUid(args:HashMap<String, Value>): Long {
        return uid
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        val intensity = Filter.getFloat("intensity", args, defaultIntensity)
        // Intensity is squared and scaled by 0.01, so 10 uploads 1 and 50 uploads 25.
        program.add("u_Intensity", 21, intensity*intensity*0.01f)

        val phase = Filter.getFloat("phase", args, 0f)
        program.add("u_Phase", 21, phase)

        // Count defaults to 10 here, which matches the value every factory stores.
        val count = Filter.getInt("count", args, 10)
        program.add("u_Count", 10, count)

        //load source2 as texture 1
        val source = Filter.getBitmap("source2", args, null)
        // If source2 yields no bitmap, no texture 1 is bound and nothing else is uploaded in its
        // place.
        if (source != null) {
            // For a 1000x1000 second image on a 1920x1080 output the aspects are 1.0 and 1.78, and
            // getFitTransform uses them to build the texture transform.
            val imageAspect = source.width.toFloat() / source.height.toFloat()
            val spaceAspect = outWidth / outHeight

            val transform = ImageTransformGL.getFitTransform(imageAspect, spaceAspect, 0f, 0f, 1f, 0f).array
            program.addTexture(1, source, transform)
        }
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = IteratedQuicksilverGL::class.java.toString()
        @JvmStatic
        fun create(source: Filter, intensity: Float): Filter {
            val f = IteratedQuicksilverGL()
            f.setArg("source", source)
            f.setArg("source2", source)
            f.setArg("intensity", intensity)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_scale", 1f)
            f.setArg("model_angle", 0f)
            f.setArg("phase", 0f)
            f.setArg("count", 10)
            f.initLocusFields()
            return f
        }

        @JvmStatic
        fun create(source: Filter, source2: Filter, intensity: Float): Filter {
            val f = IteratedQuicksilverGL()
            f.setArg("source", source)
            f.setArg("source2", source2)
            f.setArg("intensity", intensity)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_scale", 1f)
            f.setArg("model_angle", 0f)
            f.setArg("phase", 0f)
            f.setArg("count", 10)
            return f
        }

        @JvmStatic
        fun create(source: Filter, source2: Filter, intensity: Float, scale: Float): Filter {
            val f = IteratedQuicksilverGL()
            f.setArg("source", source)
            f.setArg("source2", source2)
            f.setArg("intensity", intensity)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_scale", scale)
            f.setArg("model_angle", 0f)
            f.setArg("phase", 0f)
            f.setArg("count", 10)
            return f
        }
    }
    override fun copy(): Filter {
        val res = IteratedQuicksilverGL()
        copyChildren(res)
        return res
    }
}
