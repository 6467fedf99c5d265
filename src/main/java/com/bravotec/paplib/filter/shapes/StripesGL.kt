/*
 * Sets up a GPU stripes distortion filter that runs the shader program distort_stripes. When the
 * program is completed, dampening, intensity and random_seed are read from the argument map and
 * bound as the float uniforms u_Dampening, u_Intensity and u_Seed. The companion's create builds a
 * ready-to-use instance with an identity view rotation and scale, the given translation and model
 * scale, and seed, intensity and dampening all at zero. copy returns a fresh instance with child
 * filters copied in by copyChildren.
 */
package com.bravotec.paplib.filter.shapes

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class StripesGL : ImageGeomTransformGL() {

    public override fun getProgramFileName(): String = "distort_stripes"
    public override fun getName(): String = "stripes_gl"
    public override fun isIntensityBlendable(): Boolean = true

    /**
     * The id ignores args, so every StripesGL instance reports the one value generated when the
     * companion is initialized.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    // 21 is the uniform type code for a float
    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        // A missing dampening argument falls back to 0, while a missing intensity uses the
        // inherited defaultIntensity.
        val dampening = getFloat("dampening", args, 0.0f)
        val intensity = getFloat("intensity", args, defaultIntensity)
        program.add("u_Dampening", 21, dampening)
        program.add("u_Intensity", 21, intensity)
        program.add("u_Seed", 21, getFloat("random_seed", args, defaultIntensity))
    }

    override fun copy(): Filter {
        val filter = StripesGL()
        copyChildren(filter)
        return filter
    }

    companion object {
        val TAG = StripesGL::class.java.toString()
        /**
         * This is a mutable var shared by all instances, so reassigning it changes what
         * getProgramUid returns everywhere.
         */
        internal var uid: Long = GLUtilities.generateUid()
        fun create(source: Filter?, modelScale: Float, tx: Float, ty: Float): Filter {
            val gl = StripesGL()
            gl.setArg("source", source)
            gl.setArg("view_x", tx)
            gl.setArg("view_y", ty)
            val theta = 0f
            gl.setArg("view_angle", theta)
            val viewScale = 1.0f
            gl.setArg("view_scale", viewScale)
            gl.setArg("model_x", 0f)
            gl.setArg("model_y", 0f)
            gl.setArg("model_angle", 0f)
            gl.setArg("model_scale", modelScale)
            val seed = 0f
            gl.setArg("random_seed", seed)
            // Intensity and dampening are wrapped in Constant, while the view and model arguments
            // are passed as bare floats.
            gl.setArg("intensity", Constant(0.0f))
            gl.setArg("dampening", Constant(0.0f))
            return gl
        }
    }
}
