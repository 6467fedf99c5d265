/*
 * Renders a lens blur in two shader passes, vertical then horizontal, over a source filter whose
 * settings live in a string-keyed argument map. getPassHandler returns a new handler on each call.
 * The handler picks the shader text and program id for the current pass and decides whether that
 * pass runs. completeProgram gives both passes the same uniforms, including an elliptical model
 * transform built from the position, scale, angle and aspect arguments. The create factory sets
 * every argument that completeProgram reads.
 */
package com.bravotec.paplib.filter.blur

import android.renderscript.Matrix3f

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.io.IOException
import java.io.InputStream
import java.util.HashMap

class LensBlurGL : ImageGeomTransformGL() {

    override fun copy(): Filter {
        val copy = LensBlurGL()
        copyChildren(copy)
        return copy
    }

    override fun getName(): String = "blur_lens"

    override fun getProgramFileName(): String {
        return "blur_lens_v"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        // This is the pass-0 id; the pass handler switches to uid2 for the horizontal shader.
        return uid
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    // Two passes: vertical shader first, then horizontal shader
    override fun getPassHandler(): MultiPassHandler {
        return object : MultiPassHandler() {

            /**
             * Holds the radius read in pass 0 so that pass 1 sees the same value; it belongs to
             * this handler object only.
             */
            var intensity = 0f

            override fun getProgramString(args: HashMap<String, Value>, evalContext: EvalContext): String {
                val inputStream: InputStream
                // Pass 0 loads the raw resource "blur_lens_v" and every later pass loads
                // "blur_lens_h"; getProgramFileName is not consulted here.
                if (pass == 0) {
                    inputStream = evalContext.context.resources.openRawResource(evalContext.context.resources.getIdentifier("blur_lens_v", "raw", evalContext.context.packageName))
                } else {
                    inputStream = evalContext.context.resources.openRawResource(evalContext.context.resources.getIdentifier("blur_lens_h", "raw", evalContext.context.packageName))
                }
                try {
                    return GLUtilities.getCodeFromInputStream(inputStream, evalContext)
                } catch (e: IOException) {
                    // A read failure is rethrown as an unchecked RuntimeException, so callers get
                    // no IOException to catch.
                    throw RuntimeException("Could not load shader program for " + name)
                }

            }

            override fun getProgramUid(args: HashMap<String, Value>): Long {
                if (pass == 0)
                    return uid
                return uid2
            }

            override fun passReady(args: HashMap<String, Value>): Boolean {
                // Pass 0 must be asked first, because only it refreshes intensity. A radius of 0
                // skips every pass; otherwise passes 0 and 1 run and pass 2 returns false, which
                // ends the sequence.
                if (pass == 0)
                    intensity = getFloat("radius", args, 0f)
                if (intensity == 0f)
                    return false
                return pass <= 1
            }
        }
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {

        program.add("u_Intensity", 21, getFloat("radius", args, 0f))
        program.add("u_Vignetting", 21, getFloat("vignetting", args, 0f))
        program.add("u_Hardness", 21, getFloat("hardness", args, 0f))

        // This is 1.05 raised to sub_aspect_ratio, so a value of 0 gives a ratio of 1, a round
        // shape.
        val subAspectRatio = Math.pow(1.05, getFloat("sub_aspect_ratio", args, 0f).toDouble()).toFloat()
        val x = getFloat("model_x", args, 0f)
        val y = getFloat("model_y", args, 0f)
        val s = getFloat("model_scale", args, 1f)
        val a = getFloat("model_angle", args, 0f)
        val transform = Matrix3f()
        transform.translate(x, y)
        if (a != 0f)
            // Matrix3f.rotate takes degrees, so the radian angle is converted first; a zero angle
            // skips the rotation.
            transform.rotate(a * 180 / 3.1415927f)
        // Splits the scale so that scaleX + scaleY = 2s. With sub_aspect_ratio 10 the ratio is
        // about 1.629, giving scaleX ≈ 1.239s and scaleY ≈ 0.761s; with 0 both equal s.
        val scaleX = (s * 2f * subAspectRatio) / (1f + subAspectRatio)
        val scaleY = scaleX / subAspectRatio
        transform.scale(scaleX, scaleY)
        // doInverseModelTransform returns true here, so the shader receives the inverse matrix.
        program.add("u_ModelTransform", 33, (if (doInverseModelTransform()) ImageTransformGL.inverse(transform) else transform).array)
    }

    override fun isIntensityBlendable(): Boolean = true

    companion object {

        /**
         * Both ids are set once when the class loads and are shared by all instances, one for each
         * shader pass.
         */
        internal var uid = GLUtilities.generateUid()
        internal var uid2 = GLUtilities.generateUid()

        val TAG = LensBlurGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, radius: Float, scale: Float): Filter {
            val r = LensBlurGL()
            r.setArg("source", source)
            r.setArg("radius", radius)
            r.setArg("vignetting", 30f)
            r.setArg("hardness", 0f)
            r.setArg("model_x", 0f)
            r.setArg("model_y", 0f)
            r.setArg("model_angle", 0f)
            r.setArg("model_scale", scale)
            r.setArg("sub_aspect_ratio", 0f)
            return r
        }
    }

}
