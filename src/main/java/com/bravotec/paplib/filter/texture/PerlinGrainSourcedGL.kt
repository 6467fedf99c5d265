/*
 * Renders Perlin grain like PerlinGrainGL, but with a second image bound as texture 1, using the
 * texture_perlin_grain_sourced shader. create stores both sources plus the model args.
 * completeProgram reads them back, sets the intensity and count uniforms, and binds source2 only
 * when it resolves to a bitmap.
 */
package com.bravotec.paplib.filter.texture

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class PerlinGrainSourcedGL : ImageGeomTransformGL() {

    override fun getName(): String = "perlin_grain_sourced_gl"

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName(): String = "texture_perlin_grain_sourced"

    override fun getProgramUid(args: HashMap<String, Value>) = uid

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        val intensity = Filter.getFloat("intensity", args, this.defaultIntensity)
        val count = Filter.getInt("count", args, 3)
        // 21: float uniform, 10: int uniform
        program.add("u_Intensity", 21, Math.signum(intensity) * intensity * intensity * 0.01f)
        program.add("u_Count", 10, count)

        // the second bitmap will be texture1
        val source2 = Filter.getBitmap("source2", args, null)
        // With no second bitmap, no texture 1 is added and only the two uniforms above are set.
        if (source2 != null) {
            // Aspect ratio of the second image, for example 200x100 gives 2.0; paneAR is the
            // output's ratio, and both feed getFitTransform.
            val ratio = source2.width.toFloat()/source2.height.toFloat()
            val paneAR = outWidth/outHeight
            // The texture goes to unit 1 through addTextureRepeatNN, with the matrix array from
            // the fit transform built from the two aspect ratios.
            program.addTextureRepeatNN(1, source2, ImageTransformGL.getFitTransform(ratio, paneAR, 0f, 0f, 1f, 0f).array)
        }
    }

    override fun copy(): Filter {
        val out = PerlinGrainSourcedGL()
        copyChildren(out)
        return out
    }

    companion object {

        internal var uid = GLUtilities.generateUid()

        val TAG = PerlinGrainSourcedGL::class.java.toString()

        @JvmStatic fun create(
            source: Filter?,
            source2: Filter?,
            intensity: Float,
            scale: Float,
            count: Int
        ): Filter {
            val filter = PerlinGrainSourcedGL()

            filter.setArg("source", source)
            // source2 is stored as a Filter here, while completeProgram reads it back through
            // getBitmap.
            filter.setArg("source2", source2)
            filter.setArg("intensity", intensity)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_scale", scale)
            filter.setArg("model_angle", 0f)
            filter.setArg("count", count)

            return filter
        }
    }
}
