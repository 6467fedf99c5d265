/*
 * Sets up a GL geometric filter that runs the program named by getProgramFileName over a source
 * image, with an intensity, a random seed and, optionally, a second image bound as texture unit 1.
 * create fills the argument map with a fixed model position, a zero angle and a zero seed, plus
 * the caller's intensity and scale. completeProgram later reads the intensity and seed back, with
 * defaults for missing ones, and uploads them as uniforms. The program uid lives in the companion
 * object, so every instance reports the same one.
 */
package com.bravotec.paplib.filter.color

import android.graphics.Bitmap

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class ColorDispersionRandomFieldWithGradient : ImageGeomTransformGL() {
    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = ColorDispersionRandomFieldWithGradient::class.java.toString()

        @JvmStatic fun create(source: Filter, intensity: Float, scale: Float): Filter {
            val filter = ColorDispersionRandomFieldWithGradient()
            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            // completeProgram does not read the model arguments; they stay in the argument map for
            // the inherited handling, which supplyInverseModelTransform turns on.
            filter.setArg("model_x", 1e3f)
            filter.setArg("model_y", 1e3f)
            filter.setArg("model_angle", 0f)
            filter.setArg("model_scale", scale)
            filter.setArg("random_seed", 0f)
            return filter
        }
    }

    override fun getProgramUid(args: HashMap<String, Value>) = uid

    override fun isIntensityBlendable() = true
    override fun supplyInverseModelTransform() = true

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        program.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))

        // create never sets source2, so this texture is bound only when a caller adds that
        // argument. Its transform comes from the two aspect ratios: a 1920x1080 bitmap gives 1.78
        // and a 1000x1000 output gives 1.
        getBitmap("source2", args, null)?.let { bitmap: Bitmap ->
            program.addTexture(1, bitmap, ImageTransformGL.getFitTransform(bitmap.width.toFloat()/bitmap.height, outWidth/outHeight, 0f, 0f, 1f, 0f).array)
        }
    }

    override fun getProgramFileName(): String = "color_dispersion_random_field_with_gradient"

    /**
     * The new instance starts with no arguments and relies on copyChildren to fill it from this
     * filter.
     */
    override fun copy(): Filter {
        val copy = ColorDispersionRandomFieldWithGradient()
        copyChildren(copy)
        return copy
    }

    override fun getName() = "color_dispersion_random_field_with_gradient"
}
