/*
 * Prepares a single-input GPU pass that uploads just two scalars, an intensity and a range, to the
 * program named by `getProgramFileName`. `create` stores the source and the range but no
 * intensity, so the 100f fallback in `completeProgram` supplies intensity unless that argument is
 * set elsewhere. Every instance shares the one class-wide uid.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class PerBrightnessDarkenGL : ImageGeomTransformGL() {
    override fun isIntensityBlendable(): Boolean {
        return true
    }

    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                        args: HashMap<String, Value>,
                                        outWidth: Float,
                                        outHeight: Float,
                                        evalContext: EvalContext) {
        val intensity = getFloat("intensity", args, 100f)
        program.add("u_Intensity", 21, intensity)

        // The value is stored under the key "hardness" but reaches the program as `u_Range`,
        // matching `create`'s range parameter. An argument named "range" would not reach this
        // uniform.
        val range = getFloat("hardness", args, 0f)
        program.add("u_Range", 21, range)
    }

    override fun copy(): Filter {
        val instance = PerBrightnessDarkenGL()
        copyChildren(instance)
        return instance
    }

    override fun getName(): String {
        return "per_brightness_darken_gl"
    }

    override fun getProgramFileName(): String {
        return "color_darken_per_brightness"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    companion object {
        val TAG = PerBrightnessDarkenGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, range: Float): Filter {
            val f = PerBrightnessDarkenGL()
            f.setArg("source", source)
            f.setArg("hardness", range)
            return f
        }
    }
}
