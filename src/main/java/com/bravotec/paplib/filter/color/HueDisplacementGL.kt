/*
 * Configures a geometric GL transform backed by the color_huedisplacement shader program, with an
 * optional second image, source2, registered through addTexture with index 1. The intensity arg is
 * squared and scaled before upload, and source2 gets a fit transform built from its aspect ratio
 * and the output's. The three create overloads differ only in whether source2 is separate and
 * whether the model scale is given. All three set the same phase, saturation and distortion
 * values. All instances share one program uid.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class HueDisplacementGL : ImageGeomTransformGL() {

    override fun getName(): String = "huedisplacement_gl"

    override fun getProgramFileName(): String = "color_huedisplacement"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun copy(): Filter {
        return HueDisplacementGL().also {
            copyChildren(it)
        }
    }

    override fun isIntensityBlendable(): Boolean = true

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        val adjustedIntensity = getFloat("intensity", args, defaultIntensity)
        // Squaring and then multiplying by 0.01 keeps 100 at 100 but makes the response quadratic:
        // 50 becomes 25, and 10 becomes 1.
        program.add("u_Intensity", 21, adjustedIntensity * adjustedIntensity * 0.01f)
        program.add("u_Phase", 21, getFloat("phase", args, 0f))
        program.add("u_Distortion", 21, getFloat("distortion", args, 0f))
        // The fallback of 50 matches the value every create sets.
        program.add("u_Saturation", 21, getFloat("saturation", args, 50f))

        // If source2 is absent, the null default skips this block and no second texture is added.
        getBitmap("source2", args, null)?.let { hueSource ->
            val ratio = hueSource.width.toFloat() / hueSource.height
            val transform =
                ImageTransformGL.getFitTransform(ratio, outWidth / outHeight, 0f, 0f, 1f, 0f)
            // The transform's backing array is handed over together with the bitmap, so each
            // texture carries its own mapping.
            program.addTexture(1, hueSource, transform.array)
        }
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        val TAG: String = HueDisplacementGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter?, intensity: Float): Filter {
            val filter = HueDisplacementGL()
            filter.setArg("source", source)
            filter.setArg("source2", source)
            filter.setArg("intensity", intensity)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_scale", 1f)
            filter.setArg("model_angle", 0f)
            filter.setArg("phase", 0f)
            filter.setArg("saturation", 50f)
            filter.setArg("distortion", 0f)
            return filter
        }

        @JvmStatic
        fun create(source: Filter?, source2: Filter?, intensity: Float): Filter {
            val filter = HueDisplacementGL()
            filter.setArg("source", source)
            filter.setArg("source2", source2)
            filter.setArg("intensity", intensity)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_scale", 1f)
            filter.setArg("model_angle", 0f)
            filter.setArg("phase", 0f)
            filter.setArg("saturation", 50f)
            filter.setArg("distortion", 0f)
            return filter
        }

        @JvmStatic
        fun create(source: Filter?, source2: Filter?, intensity: Float, scale: Float): Filter {
            val filter = HueDisplacementGL()
            filter.setArg("source", source)
            filter.setArg("source2", source2)
            filter.setArg("intensity", intensity)
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_scale", scale)
            filter.setArg("model_angle", 0f)
            filter.setArg("phase", 0f)
            filter.setArg("saturation", 50f)
            filter.setArg("distortion", 0f)
            return filter
        }
    }
}
