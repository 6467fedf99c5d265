/*
 * Prepares a per-pixel GPU pass aimed at one hue. It uploads a target hue, a tolerance, a
 * hardness, and an input and an output brightness as scalar uniforms. Arguments travel from
 * `create` to `completeProgram` only through their string keys, so parameter order in either
 * method does not matter, but each key must match exactly. `copy` builds a fresh instance and
 * relies on `copyChildren` for any state, since the constructor sets nothing.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class PerHueBrightnessGL : ImagePerPixelTransformGL() {
    override fun isIntensityBlendable(): Boolean {
        return true
    }

    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                        args: HashMap<String, Value>,
                                        outWidth: Float,
                                        outHeight: Float,
                                        evalContext: EvalContext) {
        val hue = getFloat("hue", args, 0f)
        program.add("u_Hue", 21, hue)

        val hardness = getFloat("hardness", args, 0f)
        program.add("u_Hardness", 21, hardness)

        val tolerance = getFloat("tolerance", args, 0f)
        program.add("u_Tolerance", 21, tolerance)

        // The argument keys are "brightness" and "brightness2", not the uniform names; `create`
        // maps `brightnessIn` and `brightnessOut` to them in that order.
        val brightnessIn = getFloat("brightness", args, 0f)
        program.add("u_BrightnessIn", 21, brightnessIn)

        val brightnessOut = getFloat("brightness2", args, 0f)
        program.add("u_BrightnessOut", 21, brightnessOut)
    }

    override fun copy(): Filter {
        val instance = PerHueBrightnessGL()
        copyChildren(instance)
        return instance
    }

    override fun getName(): String {
        return "per_hue_brightness_gl"
    }

    override fun getProgramFileName(): String {
        return "color_per_hue_brightness"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        // Returns the class-wide uid for any arguments map, so changing parameters never selects a
        // different program.
        return uid
    }

    companion object {
        val TAG = PerHueBrightnessGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, hue: Float, brightnessIn: Float,
                   brightnessOut: Float, tolerance: Float, hardness: Float): Filter {
            val f = PerHueBrightnessGL()
            f.setArg("source", source)
            f.setArg("hue", hue)
            f.setArg("brightness", brightnessIn)
            f.setArg("brightness2", brightnessOut)
            f.setArg("hardness", hardness)
            f.setArg("tolerance", tolerance)
            return f
        }
    }
}
