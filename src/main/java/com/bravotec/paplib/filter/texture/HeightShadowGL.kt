/*
 * Draws a height-based shadow with the texture_height_shadow shader on top of
 * ImageGeomTransformGL. completeProgram supplies intensity, dampening and direction uniforms.
 * create writes the named args that completeProgram reads back, and any missing key falls back to
 * a default at read time.
 */
package com.bravotec.paplib.filter.texture

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class HeightShadowGL : ImageGeomTransformGL() {

    override fun getName(): String = "height_shadow_gl"

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName(): String = "texture_height_shadow"

    /**
     * Returns the class-wide uid regardless of args, so every instance reports one program id.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    @Throws(EvalException::class)
    override fun completeProgram(
        program: GLFrameBufferWorker.DefaultProgram,
        args: HashMap<String, Value>,
        outWidth: Float,
        outHeight: Float,
        evalContext: EvalContext
    ) {
        // 21: float uniform, 22: vec2 uniform
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, this.defaultIntensity))
        // A missing dampening reads as 0, the same value create stores.
        program.add("u_Dampening", 21, Filter.getFloat("dampening", args, 0f))
        // Packs the two offsets into one vec2 in x, y order; each absent offset defaults to 1,
        // giving a direction of (1, 1) when neither is set.
        program.add("u_Direction", 22, floatArrayOf(Filter.getFloat("offset_x", args, 1f), Filter.getFloat("offset_y", args, 1f)))
    }

    override fun copy(): Filter {
        val out = HeightShadowGL()
        copyChildren(out)
        return out
    }

    companion object {

        internal var uid = GLUtilities.generateUid()

        val TAG = HeightShadowGL::class.java.toString()

        @JvmStatic fun create(
            source: Filter?,
            intensity: Float,
            offsetX: Float,
            offsetY: Float
        ): Filter {
            val filter = HeightShadowGL()

            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            // create takes no dampening parameter, so filters built here always carry 0.
            filter.setArg("dampening", 0f)
            filter.setArg("offset_x", offsetX)
            filter.setArg("offset_y", offsetY)

            return filter
        }
    }

}
