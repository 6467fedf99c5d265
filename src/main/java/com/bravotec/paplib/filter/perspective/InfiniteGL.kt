/*
 * Configures a GL image filter backed by the perspective_infinite program. completeProgram turns
 * the filter's arguments into uniforms: a model matrix and its inverse, scalar controls, a mode
 * and a background mode. Intensity, reflectivity and regularity are remapped before upload rather
 * than passed as they are. One uid per class identifies the program for every instance; create
 * returns an instance with a preset argument set, and copy produces a new instance through
 * copyChildren.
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

class InfiniteGL : ImageGeomTransformGL() {
    override fun getName(): String {
        return "perspective_infinite_gl"
    }

    /**
     * The same id is returned for every instance, independent of args.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "perspective_infinite"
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
        // Post-multiplied, so a point is rotated about X by -rotation_y*60 degrees, then about Y
        // by rotation_x*60 degrees, then translated by (model_x, model_y, -model_scale). create's
        // model_scale 2 therefore places the model at z = -2.
        val m_model3DTransform = Matrix4f()
        m_model3DTransform.translate(model_x, model_y, -model_scale)
        m_model3DTransform.rotate(rotation_x * 60f, 0f, 1f, 0f)
        m_model3DTransform.rotate(-rotation_y * 60f, 1f, 0f, 0f)

        // The copy is needed because inverse() overwrites its own matrix; without it, both
        // uniforms would receive the inverse.
        val m_invModel3DTransform = Matrix4f(m_model3DTransform.array)
        m_invModel3DTransform.inverse()

        program.add("u_Model3DTransform", 34, m_model3DTransform.array)
        // Always true in this final class, so the inverse is always uploaded.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, m_invModel3DTransform.array)
        }

        // Defaults to 0 when missing, while create sets 1.
        program.add("u_Count", 21, // float
                Filter.getFloat("count", args, 0f))

        // Linear remap: intensity 0 gives 100, 25 gives 50, 50 gives 0 and 100 gives -100. An
        // unset intensity therefore yields 100.
        program.add("u_Intensity", 21, // float
                100f - 2.0f * Filter.getFloat("intensity", args, 0f))

        // Same remap for reflectivity into u_Balance, so create's 35 becomes 30.
        program.add("u_Balance", 21, // float
                100f - 2.0f * Filter.getFloat("reflectivity", args, 0f))

        program.add("u_Radius", 21, // float
                Filter.getFloat("radius", args, 0f))

        // Inverts regularity, so the default 100 gives 0 and 70 gives 30. The 100.0 literal is a
        // Double, so the result is computed as a Double.
        program.add("u_Variability", 21, // float
                100.0 - Filter.getFloat("regularity", args, 100f))

        program.add("u_Seed", 21, // float
                Filter.getFloat("random_seed", args, 0f))

        program.add("u_Mode", 10, // int
                Filter.getInt("mode", args, 0))

        // A missing argument counts as DOUBLE_PLANE, which maps to 1. BOX_MAP maps to 2, and any
        // other string maps to 0.
        val background_mode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE)
        program.add("u_BackgroundMode", 10, // int
                when (background_mode) {
                    Constants.DOUBLE_PLANE -> 1
                    Constants.BOX_MAP -> 2
                    else -> 0
                })
    }

    override fun copy(): Filter {
        val hm = InfiniteGL()
        copyChildren(hm)
        return hm
    }

    companion object {
        val TAG = InfiniteGL::class.java.toString()
        internal var uid = GLUtilities.generateUid()

        /**
         * Preset values: model_scale 2, rotation from rx/ry, view_scale from scale, count 1, and
         * intensity 50, which uploads as 0. Also radius 25, reflectivity 35, seed 0, regularity
         * 100 (uploads as 0) and background DOUBLE_PLANE.
         */
        @JvmStatic fun create(source: Filter, rx: Float, ry: Float, scale: Float): Filter {
            val dgl = InfiniteGL()
            dgl.setArg("source", source)

            dgl.setArg("background_mode", Constants.DOUBLE_PLANE)

            dgl.setArg("model_scale", Constant(2.0f))
            dgl.setArg("rotation_x", Constant(rx))
            dgl.setArg("rotation_y", Constant(ry))
            dgl.setArg("rotation_z", Constant(0.0f))
            dgl.setArg("model_x", Constant(0.0f))
            dgl.setArg("model_y", Constant(0.0f))
            dgl.setArg("view_scale", Constant(scale))
            dgl.setArg("view_x", Constant(0.0f))
            dgl.setArg("view_y", Constant(0.0f))
            dgl.setArg("view_angle", Constant(0.0f))

            dgl.setArg("mode", 0)
            dgl.setArg("count", 1)
            dgl.setArg("intensity", 50.0)
            dgl.setArg("radius", 25.0)
            dgl.setArg("reflectivity", 35.0)
            dgl.setArg("random_seed", 0.0)
            dgl.setArg("regularity", 100.0)

            return dgl
        }
    }
}
