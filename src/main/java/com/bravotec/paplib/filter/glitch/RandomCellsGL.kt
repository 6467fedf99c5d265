/*
 * Sets up a GPU glitch filter over a source filter that needs only two shader inputs: a cell count
 * and a random seed. create sets source, count and random_seed. completeProgram reads count and
 * random_seed back, using the companion defaults when either is absent, and adds them to the
 * program.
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

class RandomCellsGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>,
                                         outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // count is read as a float, rounded and held at 1 or more. The default of 4 stays 4, 2.5
        // becomes 3, and 0.4 or any negative value becomes 1.
        program.add("u_Count", 10, max(1, Math.round(getFloat("count", args, DEFAULT_DETAIL))))
        program.add("u_Seed", 21, getFloat("random_seed", args, DEFAULT_SEED))
    }

    override fun copy(): Filter {
        val rcg = RandomCellsGL()
        // copyChildren fills the new instance from this one.
        copyChildren(rcg)
        return rcg
    }

    override fun isIntensityBlendable() = true
    override fun getName() = "glitch_random_cells"
    override fun getProgramFileName() = "glitch_random_cells"
    /**
     * Every instance returns the same companion uid, whatever the args.
     */
    override fun getProgramUid(args: HashMap<String, Value>) = uid

    companion object {
        val TAG = RandomCellsGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()
        const val DEFAULT_DETAIL = 4f
        const val DEFAULT_SEED = -1.7475224f

        @JvmStatic
        fun create(source: Filter): Filter {
            val sg = RandomCellsGL()
            // Only source, count and random_seed are set; this factory sets no model_* args and
            // makes no initLocusFields call.
            sg.setArg("source", source)
            sg.setArg("count", DEFAULT_DETAIL)
            sg.setArg("random_seed", DEFAULT_SEED)
            return sg
        }


    }

}
