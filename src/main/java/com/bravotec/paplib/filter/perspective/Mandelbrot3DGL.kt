/*
 * Configures a GL image filter backed by the perspective_mandelbrot3d program. completeProgram
 * uploads a model matrix and its inverse, a count, remapped intensity and reflectivity values, and
 * a background mode derived from a string argument. Every instance shares one program uid. create
 * supplies a preset argument set, and copy returns a new instance prepared by copyChildren.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class Mandelbrot3DGL : ImageGeomTransformGL() {
    override fun getName(): String {
        return "perspective_mandelbrot3d_gl"
    }

    /**
     * Returns the class-wide uid regardless of args.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "perspective_mandelbrot3d"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram,
                                 args: HashMap<String, Value>,
                                 outWidth: Float, outHeight: Float,
                                 evalContext: EvalContext)
    {
        val model_x = Filter.getFloat("model_x", args, 0f)
        val model_y = Filter.getFloat("model_y", args, 0f)
        val rotation_x = Filter.getFloat("rotation_x", args, 0f)
        val rotation_y = Filter.getFloat("rotation_y", args, 0f)
        val model_scale = Filter.getFloat("model_scale", args, 1.0f)
        val model_angle = Filter.getFloat("model_angle", args, 0f)
        // A point is rotated about X by -rotation_y*60 degrees, then about Y by rotation_x*60
        // degrees, then translated by (model_x, model_y, -model_scale). For example, rotation_y =
        // 0.5 gives -30 degrees.
        val m_model3DTransform = Matrix4f()
        m_model3DTransform.translate(model_x, model_y, -model_scale)
        m_model3DTransform.rotate(rotation_x * 60f, 0f, 1f, 0f)
        m_model3DTransform.rotate(-rotation_y * 60f, 1f, 0f, 0f)

        // inverse() modifies its receiver, so it runs on a copy to keep the forward matrix intact
        // for u_Model3DTransform.
        val m_invModel3DTransform = Matrix4f(m_model3DTransform.array)
        m_invModel3DTransform.inverse()

        program.add("u_Model3DTransform", 34, m_model3DTransform.array)
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, m_invModel3DTransform.array)
        }

        // Falls back to 0 when missing; create sets 1.
        program.add("u_Count", 21, // float
                Filter.getFloat("count", args, 0f))

        // Uploads 100 minus twice the intensity, so create's 50 becomes 0 and an unset intensity
        // becomes 100.
        program.add("u_Intensity", 21, // float
                100f - 2.0f * Filter.getFloat("intensity", args, 0f))

        // Reflectivity is remapped the same way into u_Balance, so 35 becomes 30.
        program.add("u_Balance", 21, // float
                100f - 2.0f * Filter.getFloat("reflectivity", args, 0f))

        // A missing argument is treated as DOUBLE_PLANE (1); BOX_MAP gives 2, and any other string
        // falls to 0.
        val background_mode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE)
        program.add("u_BackgroundMode", 10, // int
                when (background_mode) {
                    Constants.DOUBLE_PLANE -> 1
                    Constants.BOX_MAP -> 2
                    else -> 0
                })
    }

    /**
     * Returns a new instance after copyChildren has processed it.
     */
    override fun copy(): Filter {
        val hm = Mandelbrot3DGL()
        copyChildren(hm)
        return hm
    }

    companion object {
        val TAG = Mandelbrot3DGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        /**
         * Preset values: model_scale 1 (model at z = -1), rotation from rx/ry, view_scale from
         * scale, count 1, intensity 50, reflectivity 35 and background DOUBLE_PLANE.
         */
        @JvmStatic fun create(source: Filter, rx: Float, ry: Float, scale: Float): Filter {
            val dgl = Mandelbrot3DGL()
            dgl.setArg("source", source)

            dgl.setArg("background_mode", Constants.DOUBLE_PLANE)

            dgl.setArg("model_scale", Constant(1.0f))
            dgl.setArg("rotation_x", Constant(rx))
            dgl.setArg("rotation_y", Constant(ry))
            dgl.setArg("rotation_z", Constant(0.0f))
            dgl.setArg("model_x", Constant(0.0f))
            dgl.setArg("model_y", Constant(0.0f))
            dgl.setArg("view_scale", Constant(scale))
            dgl.setArg("view_x", Constant(0.0f))
            dgl.setArg("view_y", Constant(0.0f))
            dgl.setArg("view_angle", Constant(0.0f))

            dgl.setArg("count", 1)
            dgl.setArg("intensity", 50.0)
            dgl.setArg("reflectivity", 35.0)

            return dgl
        }
    }
}
