/*
 * Sets up a GPU ring-threshold filter over a source filter by passing three fractions to the
 * shader: a scale, a ring ratio and a threshold. create stores each of these as a percentage from
 * the companion defaults. completeProgram divides each by 100 and applies bounds to the first two
 * before adding them to the program.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min

class RingThresholdGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // scale_x is a percentage with a floor of 0.01. The default of 65 gives 0.65, and 0 or any
        // negative value gives 0.01.
        program.add("u_Scale", 21, max(0.01f,getFloat("scale_x", args, DEFAULT_SCALE) * 0.01f))
        // radius is clamped to the range [0.1, 0.999] after scaling: 90 gives 0.9, 5 gives 0.1 and
        // 150 gives 0.999.
        program.add("u_RingRatio", 21, min(0.999f, max(0.1f, getFloat("radius", args, DEFAULT_RING_RATIO) * 0.01f)))
        // tolerance is scaled but not clamped: the default of 50 gives 0.5, and 200 gives 2.0.
        program.add("u_Threshold", 21, getFloat("tolerance", args, DEFAULT_THRESHOLD) * 0.01f)
    }

    override fun copy(): Filter {
        val rtg = RingThresholdGL()
        copyChildren(rtg)
        return rtg
    }

    override fun isIntensityBlendable() = true
    override fun getName() = "glitch_ring_threshold"
    override fun getProgramFileName() = "glitch_ring_threshold"
    /**
     * Ignores args and returns the companion uid, which every instance shares.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    companion object {
        val TAG = RingThresholdGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()
        const val DEFAULT_THRESHOLD = 50f
        const val DEFAULT_SCALE = 65f
        const val DEFAULT_RING_RATIO = 90f

        @JvmStatic
        fun create(source: Filter): Filter {
            val sg = RingThresholdGL()
            sg.setArg("source", source)
            sg.setArg("scale_x", DEFAULT_SCALE)
            // The percentages are stored unscaled; completeProgram divides them by 100.
            sg.setArg("radius", DEFAULT_RING_RATIO)
            sg.setArg("tolerance", DEFAULT_THRESHOLD)
            return sg
        }
    }

}
