/*
 * Builds a 3D model transform for the "avg_cube" GL program from the filter's args and uploads it,
 * with intensity and dampening, as program uniforms. The base ImageGeomTransformGL drives the
 * flow, and this class supplies the name, the program file, a shared program uid and the
 * completeProgram step. create assembles a filter with a fixed set of args, and completeProgram
 * reads them back, using its own default for any arg that is absent.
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

class AvgCubeGL : ImageGeomTransformGL() {

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getName(): String {
        return "avg_cube"
    }

    /**
     * uid is created once in the companion object, so every instance reports the same id whatever
     * its args.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "perspective_avg_cube"
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext): Unit {
        program.add("u_Intensity", 21, Filter.getFloat("intensity", args, defaultIntensity))
        program.add("u_Dampening", 21, Filter.getFloat("dampening", args, 0.0f))

        val model_x = Filter.getFloat("model_x", args, 0.0f)
        val model_y = Filter.getFloat("model_y", args, 0.0f)

        val rotation_x = Filter.getFloat("rotation_x", args, 0.0f)
        val rotation_y = Filter.getFloat("rotation_y", args, 0.0f)

        val model_scale = Filter.getFloat("model_scale", args, 1.0f)

        val model_angle = Filter.getFloat("model_angle", args, 0.0f)
        // The model is pushed to depth -model_scale, so with create's model_scale of 1 and zero
        // offsets it sits at z = -1. Each rotation unit is 60 degrees: rotation_x = 1.5 turns 90
        // degrees about the Y axis, and rotation_y = 0.5 turns -30 degrees about the X axis.
        val mproj = Matrix4f()

        // These transforms are applied in reverse order (last is applied first)

        mproj.translate(model_x, model_y, -model_scale)

        mproj.rotate(rotation_x * 60.0f, 0.0f, 1.0f, 0.0f)
        mproj.rotate(-rotation_y * 60.0f, 1.0f, 0.0f, 0.0f)

        // The inverse is computed on a second Matrix4f built from mproj's values. A translation
        // combined with rotations is always invertible, so inverse() has a result to give.
        val improj = Matrix4f(mproj.array)
        improj.inverse();

        program.add("u_Model3DTransform", 34, mproj.array)

        // This class returns true here and cannot be subclassed, so the inverse is uploaded on
        // every call.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, improj.array)
        }
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val o = AvgCubeGL()
        this.copyChildren(o)
        return o
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = AvgCubeGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter?, rx: Float, ry: Float, scale: Float, intensity: Float): Filter {
            val o = AvgCubeGL()
            o.setArg("source", source)
            o.setArg("model_scale", Constant(1.0f))
            o.setArg("rotation_x", Constant(rx))
            o.setArg("rotation_y", Constant(ry))
            o.setArg("rotation_z", Constant(0.0f))

            o.setArg("model_x", Constant(0.0f))
            o.setArg("model_y", Constant(0.0f))
            o.setArg("view_scale", Constant(scale))
            o.setArg("view_x", Constant(0.0f))
            o.setArg("view_y", Constant(0.0f))
            o.setArg("view_angle", Constant(0.0f))

            o.setArg("intensity", Constant(intensity))
            o.setArg("dampening", Constant(0.0f))
            return o
        }
    }
}
