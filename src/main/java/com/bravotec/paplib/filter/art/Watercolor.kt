/*
 * Defines a GL geometry-transform filter registered as art_watercolor but loading the
 * art_watercolor1 shader program. create stores the source, intensity and balance. completeProgram
 * reads intensity and balance back from the argument map and sends them as uniforms, reshaping
 * balance first.
 */
package com.bravotec.paplib.filter.art

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class Watercolor : ImageGeomTransformGL() {

    companion object {
        val TAG: String = Watercolor::class.java.toString()

        /**
         * Generated once per class and returned by getProgramUid for every instance and every
         * argument map.
         */
        internal var uid = GLUtilities.generateUid()

        /**
         * @param source source image to be transformed by the filter
         * @param intensity intensity of the effect
         * @param balance balance of the effect
         */
        @JvmStatic
        fun create(source: Filter?, intensity: Float, balance: Float): Filter {
            val filter = Watercolor()
            filter.setArg("source", source)
            filter.setArg("intensity", intensity)
            filter.setArg("balance", balance)
            return filter
        }
    }

    override fun getName(): String {
        return "art_watercolor"
    }

    override fun getProgramFileName(): String {
        return "art_watercolor1"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun doInverseModelTransform(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float,
                                 outHeight: Float,
                                 evalContext: EvalContext) {
        // A missing intensity defaults to 0.
        program.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        // balance is passed squared and scaled down by 100
        val balance = getFloat("balance", args, 0f)
        // For example, balance 50 becomes 25 and balance 10 becomes 1. A negative balance gives
        // the same value as its positive counterpart.
        program.add("u_Balance", 21, balance*balance*.01f)
    }

    override fun copy(): Filter {
        // The copy is built empty and receives its state only through copyChildren.
        val newFilter = Watercolor()
        copyChildren(newFilter)
        return newFilter
    }
}
