/*
 * Configures a geometric GL transform backed by the light_stars shader program. create fills every
 * arg, including the model position, scale and angle, which completeProgram does not read.
 * completeProgram turns the remaining args into uniforms, with intensity falling back to the
 * inherited defaultIntensity. All instances share one program uid, whatever their args.
 */
package com.bravotec.paplib.filter.color

import android.graphics.Color
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class FairyLightsGL : ImageGeomTransformGL() {

    override fun getName(): String = "fairy_lights_gl"

    override fun getProgramFileName(): String = "light_stars"

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun copy(): Filter {
        return FairyLightsGL().also {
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
        // The defaults in this method apply only to absent args. create sets regularity to 98 and
        // dispersion to 0, so it overrides the fallbacks of 10 and 30 used below.
        program.add("u_Intensity", 21, getFloat("intensity", args, defaultIntensity))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0f))
        program.add("u_Dispersion", 21, getFloat("dispersion", args, 30f))
        program.add("u_Regularity", 21, getFloat("regularity", args, 10f))
        program.add("u_Vignetting", 21, getFloat("vignetting", args, 0f))

        program.add("u_Color1", 24, getInt("color1", args, Color.WHITE).colorToFloat4())
        // Count is sent through the integer add overload and defaults to 1.
        program.add("u_Count", 10, getInt("count", args, 1))
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        val TAG: String = FairyLightsGL::class.java.toString()

        @JvmStatic
        fun create(
            source: Filter?,
            intensity: Float,
            scale: Float
        ): Filter {
            val filter = FairyLightsGL()
            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            // None of the model_* args are read in this file; only scale comes from the caller,
            // and the others are zero.
            filter.setArg("model_x", 0f)
            filter.setArg("model_y", 0f)
            filter.setArg("model_scale", scale)
            filter.setArg("model_angle", 0f)
            filter.setArg("random_seed", 0f)
            filter.setArg("regularity", 98f)
            filter.setArg("dispersion", 0f)
            filter.setArg("vignetting", 0f)
            // White here matches the fallback completeProgram uses for color1.
            filter.setArg("color1", Color.WHITE)
            filter.setArg("count", 1)
            return filter
        }
    }
}
