/*
 * Draws a glitch rectangle over a source filter using a GL program with a class-wide uid. It
 * returns true from doInverseModelTransform and supplyInverseModelTransform and false from
 * mirrorTexture. The only uniform it adds is one colour. create wires the source, colour and model
 * placement, then calls initLocusFields last. copy hands a fresh instance to copyChildren.
 */
package com.bravotec.paplib.filter.glitch

import android.graphics.Color
import com.bravotec.util.GLUtilities
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import java.util.HashMap

class BreakRect : ImageGeomTransformGL() {
    override fun getName(): String {
        return "glitch_break_rect"
    }

    override fun getProgramFileName(): String {
        return "glitch_break_rect"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    public override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun mirrorTexture(): Boolean {
        return false
    }

    /**
     * If color1 is absent, the colour falls back to argb(0, 0, 0, 0), where every channel, alpha
     * included, is zero.
     */
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 width: Float, height: Float, evalContext: EvalContext) {
        // 24 = four-float uniform
        program.add("u_Color", 24,
                colorToFloat4(getInt("color1", args, Color.argb(0, 0, 0, 0))))
    }

    /**
     * Make a deep copy of the filter
     * @return deep copy of the filter
     */
    override fun copy(): Filter {
        val filter = BreakRect()
        copyChildren(filter)
        return filter
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG: String = BreakRect::class.java.toString()

        /**
         * The angle is always 0, and the colour defaults to all-zero ARGB when omitted. Only scale
         * and offset vary per call.
         */
        @JvmStatic
        fun create(source: Filter, modelScale: Float, modelX: Float, modelY: Float,
                   color: Int = Color.argb(0, 0, 0, 0)): Filter {
            val filter = BreakRect()
            filter.setArg("source", source)
            filter.setArg("color1", color)
            filter.setArg("model_x", modelX)
            filter.setArg("model_y", modelY)
            filter.setArg("model_scale", modelScale)
            filter.setArg("model_angle", 0f)
            // Called after every setArg, so it runs once the source and model placement are in
            // place.
            filter.initLocusFields()
            return filter
        }
    }
}
