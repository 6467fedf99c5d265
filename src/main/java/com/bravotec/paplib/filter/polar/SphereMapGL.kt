/*
 * Maps the source image onto a sphere using the "distort_sphere_map" shader program, and builds
 * its own 3D model matrix instead of using a 2D texture fit. completeProgram turns the pan,
 * rotation and scale arguments into a 4×4 model matrix. It sends that matrix and its inverse as
 * uniforms, together with a count value. The factory fixes model_scale at 1 and the pan at 0, puts
 * the caller's scale into view_scale, and sets count to 1.
 */
package com.bravotec.paplib.filter.polar

import android.renderscript.Matrix4f
import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities
import java.util.HashMap

class SphereMapGL : ImageGeomTransformGL() {

    override fun getName() = "distort_sphere_map_gl"
    override fun copy(): Filter = SphereMapGL().also { copyChildren(it) }
    override fun getProgramUid(args: HashMap<String, Value>) = SphereMapGL.uid
    override fun supplyInverseModelTransform() = true
    override fun getProgramFileName() = "distort_sphere_map"
    override fun isIntensityBlendable() = true

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val panX = getFloat("model_x", args, 0.0f)
        val panY = getFloat("model_y", args, 0.0f)
        val rotX = getFloat("rotation_x", args, 0.0f)
        val rotY = getFloat("rotation_y", args, 0.0f)
        val scale = getFloat("model_scale", args, 1.0f)
        getFloat("model_angle", args, 0.0f)

        val modelTransform = Matrix4f()
        // The model is pushed back along z by model_scale: with the factory's model_scale of 1,
        // the translation is (panX, panY, -1).
        modelTransform.translate(panX, panY, -scale)
        // Each rotation unit is 60 degrees, since Matrix4f.rotate takes degrees: rotation_x 1.5
        // turns 90° about the y axis, and rotation_y 0.5 turns -30° about the x axis.
        modelTransform.rotate(rotX * 60.0f, 0.0f, 1.0f, 0.0f)
        modelTransform.rotate(-rotY * 60.0f, 1.0f, 0.0f, 0.0f)

        // inverse() works in place, so the copy keeps modelTransform intact for the forward
        // uniform.
        val invModelTransform = Matrix4f(modelTransform.array)
        invModelTransform.inverse()

        program.add("u_Model3DTransform", 34, modelTransform.array)
        // The check follows the override above, which returns true, so the inverse matrix is
        // always sent.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, invModelTransform.array)
        }

        val count = getFloat("count", args, 0.0f)
        program.add("u_Count", 21, count)
    }

    companion object {
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float): Filter {
            val filter = SphereMapGL()
            filter.setArg("source", source)

            filter.setArg("model_scale", Constant(1.0f))
            filter.setArg("rotation_x", Constant(rx))
            filter.setArg("rotation_y", Constant(ry))
            filter.setArg("rotation_z", Constant(0.0f))
            filter.setArg("model_x", Constant(0.0f))
            filter.setArg("model_y", Constant(0.0f))
            filter.setArg("view_scale", Constant(scale))
            filter.setArg("view_x", Constant(0.0f))
            filter.setArg("view_y", Constant(0.0f))
            filter.setArg("view_angle", Constant(0.0f))

            // completeProgram reads count with getFloat and a default of 0, so this sets it to 1
            // instead.
            filter.setArg("count", 1)
            return filter
        }

        val TAG = SphereMapGL::class.java.toString()
    }
}
