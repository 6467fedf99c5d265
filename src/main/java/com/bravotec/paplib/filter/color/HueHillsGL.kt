/*
 * Configures a per-pixel color pass on the GPU. `create` stores the filter's arguments by name,
 * and `completeProgram` later reads those same names back. It turns intensity, saturation and a
 * model placement into uniforms on the program named by `getProgramFileName`. The model position,
 * scale and angle are combined into one transform matrix before upload. Every instance shares one
 * program uid, so a single program serves every `HueHillsGL` filter whatever its arguments.
 */
package com.bravotec.paplib.filter.color

import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImagePerPixelTransformGL
import com.bravotec.paplib.filter.ImageTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class HueHillsGL : ImagePerPixelTransformGL() {
    override fun isIntensityBlendable(): Boolean {
        return true
    }

    public override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                        args: HashMap<String, Value>,
                                        outWidth: Float,
                                        outHeight: Float,
                                        evalContext: EvalContext) {
        val intensity = getFloat("intensity", args, 0f)
        program.add("u_Intensity", 21, intensity)

        val saturation = getFloat("saturation", args, 0f)
        program.add("u_Saturation", 21, saturation)

        val modelX = getFloat("model_x", args, 0f)
        val modelY = getFloat("model_y", args, 0f)
        val modelScale = getFloat("model_scale", args, 1f)
        val modelAngle = getFloat("model_angle", args, 0f)
        // The fallbacks 0, 0, 1 and 0 give a transform with no offset, unit scale and no rotation.
        // `create` leaves `model_angle` unset, so its 0f fallback is what gets read unless a
        // caller sets the angle.
        var modelTransform = ImageTransformGL.getTransform(modelX, modelY, modelScale, modelAngle)
        program.add("u_ModelTransform", 33, modelTransform.array)
    }

    override fun copy(): Filter {
        val instance = HueHillsGL()
        copyChildren(instance)
        return instance
    }

    override fun getName(): String {
        return "hue_hills_gl"
    }

    override fun getProgramFileName(): String {
        return "color_hue_hills"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    companion object {
        /**
         * `Class.toString` puts "class " before the full class name, so the tag has that prefix.
         */
        val TAG = HueHillsGL::class.java.toString()
        internal var uid: Long = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, intensity: Float): Filter {
            val f = HueHillsGL()
            f.setArg("source", source)
            f.setArg("model_x", 0f)
            f.setArg("model_y", 0f)
            f.setArg("model_scale", 1f)
            f.setArg("intensity", intensity)
            f.setArg("hue_offsets", 0f)
            f.setArg("saturation", 0f)
            return f
        }
    }
}
