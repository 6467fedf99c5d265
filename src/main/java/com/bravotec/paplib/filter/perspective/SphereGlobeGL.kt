/*
 * Configures a GL filter that renders the "perspective_sphereglobe" shader program. It drives the
 * shader with a 3D model matrix built from model position, scale and two rotation args, plus
 * count, intensity and balance values. create seeds the args, and completeProgram reads them back
 * from the evaluated map. It then builds the matrix and its inverse and uploads everything as
 * uniforms. The program uid is shared by all instances and ignores args.
 */
package com.bravotec.paplib.filter.perspective

import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class SphereGlobeGL : ImageGeomTransformGL()
{
    companion object {
        internal var uid = GLUtilities.generateUid()

        val TAG = SphereGlobeGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float): Filter {
            val f = SphereGlobeGL()
            f.setArg("source", source)
            f.setArg("model_scale", Constant(1f))
            f.setArg("rotation_x", Constant(rx))
            f.setArg("rotation_y", Constant(ry))
            f.setArg("rotation_z", Constant(0f))
            f.setArg("model_x", Constant(0f))
            f.setArg("model_y", Constant(0f))
            f.setArg("view_scale", Constant(scale))
            f.setArg("view_x", Constant(0f))
            f.setArg("view_y", Constant(0f))
            f.setArg("view_angle", Constant(0f))
            f.setArg("count", 1)
            f.setArg("intensity", 50.0)
            f.setArg("balance", 30.0)
            return f
        }
    }

    override fun getName(): String
    {
        return "perspective_sphere_gl"
    }

    override fun getProgramFileName(): String
    {
        return "perspective_sphereglobe"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long
    {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext)
    {
        // GEOMTRANSFORM
        val model_x = getFloat("model_x", args, 0f)
        val model_y = getFloat("model_y", args, 0f)
        val rotation_y = getFloat("rotation_y", args, 0f)
        val rotation_x = getFloat("rotation_x", args, 0f)
        val model_scale = getFloat("model_scale", args, 1f)
        val model_rotate = getFloat("model_angle", args, 0f)
        val model3dTransform = Matrix4f()
        // Matrix4f post-multiplies, so the result is T·Ry·Rx: a point is rotated about X, then
        // about Y, then moved along Z by minus model_scale (default 1).
        model3dTransform.translate(model_x, model_y, -model_scale)
        // Rotation args are in units of 60 degrees, e.g. rotation_x 0.5 turns the model 30 degrees
        // about the Y axis.
        model3dTransform.rotate(rotation_x * 60f, 0f, 1f, 0f)
        // rotation_y is negated before the turn about X, so a positive value gives a negative
        // angle.
        model3dTransform.rotate(-rotation_y * 60f, 1f, 0f, 0f)
        // Copying the array keeps model3dTransform unchanged, because inverse() works in place.
        val inverse3dTransform = Matrix4f(model3dTransform.array)
        inverse3dTransform.inverse()

        program.add("u_Model3DTransform", 34, model3dTransform.array)
        // This class returns true, so the inverse is always uploaded.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inverse3dTransform.array)
        }
        // END GEOMTRANSFORM

        program.add("u_Count", 21, getFloat("count", args, 0f))
        // Count, intensity and balance fall back to 0 when absent, although create seeds them as
        // 1, 50 and 30.
        program.add("u_Intensity", 21, getFloat("intensity", args, 0f))
        program.add("u_Balance", 21, getFloat("balance", args, 0f))
    }

    override fun copy(): Filter
    {
        val f = SphereGlobeGL()
        copyChildren(f)
        return f
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }
}
