/*
 * Configures a GL filter that renders the "perspective_statistical_cube" shader program. It
 * uploads intensity and dampening uniforms, plus a 3D model matrix and its inverse built from
 * model position, scale and two rotation args. create seeds those args, taking the rotations, view
 * scale and intensity from the caller and zeroing the rest except model scale. completeProgram
 * reads the args back from the evaluated map and uploads the scalars before the matrices. The
 * program uid is shared by all instances and ignores args.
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

class StatisticalCubeGL : ImageGeomTransformGL()
{
    companion object {
        internal var uid = GLUtilities.generateUid()

        val TAG = StatisticalCubeGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float, intensity: Float): Filter {
            val f = StatisticalCubeGL()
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
            f.setArg("intensity", Constant(intensity))
            f.setArg("dampening", Constant(0f))
            return f
        }
    }

    override fun getName(): String
    {
        return "statistical_cube"
    }

    override fun getProgramFileName(): String
    {
        return "perspective_statistical_cube"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long
    {
        return uid
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext)
    {
        // Intensity falls back to the inherited defaultIntensity when the arg is absent, and
        // dampening falls back to 0.
        program.add("u_Intensity", 21, getFloat("intensity", args, defaultIntensity))
        program.add("u_Dampening", 21, getFloat("dampening", args, 0f))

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
        // Rotation args are in units of 60 degrees, e.g. rotation_x 1.5 turns the model 90 degrees
        // about the Y axis.
        model3dTransform.rotate(rotation_x * 60f, 0f, 1f, 0f)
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
    }

    override fun copy(): Filter
    {
        // The new instance gets its args only through copyChildren; none are set here.
        val f = StatisticalCubeGL()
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
