/*
 * Wraps a glitch shader that takes a source image and has no parameters of its own.
 * completeProgram adds nothing, so the program file name and the class-wide uid are all that set
 * it apart from the base transform filter.
 */
package com.bravotec.paplib.filter.glitch

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class Schema4MirrorGL : ImageGeomTransformGL() {

    /**
     * Empty, so the shader receives only the uniforms the base class adds.
     */
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
    }

    override fun getName() = "glitch_schema4_mirror"

    override fun copy(): Filter {
        val params = Schema4MirrorGL()
        copyChildren(params)
        return params
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun getProgramFileName() = "glitch_schema4_mirror"
    override fun getProgramUid(args: HashMap<String, Value>) = Schema4MirrorGL.uid

    companion object {
        val TAG: String = Schema4MirrorGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter): Filter {
            val filter = Schema4MirrorGL()
            filter.setArg("source", source)
            return filter
        }
    }
}
