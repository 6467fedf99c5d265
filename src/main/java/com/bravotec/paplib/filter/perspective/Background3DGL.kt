/*
 * Drives the "perspective_background" GL program by uploading uniforms built from the filter's
 * args: a model transform from rotation and offset args, its inverse, an integer background mode
 * code and one colour. create fills in a default set of args, and completeProgram reads them back,
 * using its own default for any arg that is absent. getProgramUid ignores its args, so all
 * instances share the companion's single uid.
 */
package com.bravotec.paplib.filter.perspective

import android.graphics.Color
import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class Background3DGL : ImageGeomTransformGL() {

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getName(): String {
        return "background_3d"
    }

    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun getProgramFileName(): String {
        return "perspective_background"
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext): Unit {
        val model_x = Filter.getFloat("model_x", args, 0.0f)
        val model_y = Filter.getFloat("model_y", args, 0.0f)

        val rotation_x = Filter.getFloat("rotation_x", args, 0.0f)
        val rotation_y = Filter.getFloat("rotation_y", args, 0.0f)

        val model_scale = Filter.getFloat("model_scale", args, 1.0f)

        val model_angle = Filter.getFloat("model_angle", args, 0.0f)
        // The construction matches the other perspective filters. The model is pushed to depth
        // -model_scale, and each rotation unit equals 60 degrees, so rotation_y = 1 tilts the
        // model by -60 degrees about the X axis.
        val mproj = Matrix4f()

        // These transforms are applied in reverse order (last is applied first)

        mproj.translate(model_x, model_y, -model_scale)

        mproj.rotate(rotation_x * 60.0f, 0.0f, 1.0f, 0.0f)
        mproj.rotate(-rotation_y * 60.0f, 1.0f, 0.0f, 0.0f)

        // The inverse is taken on a second Matrix4f built from mproj's values. A translation
        // combined with rotations is always invertible.
        val improj = Matrix4f(mproj.array)
        improj.inverse();

        program.add("u_Model3DTransform", 34, mproj.array)

        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, improj.array)
        }

        // Mode strings map to integer codes: DOUBLE_PLANE gives 1, BOX_MAP gives 2, and any other
        // string gives 0. With no background_mode arg, the default DOUBLE_PLANE yields 1.
        val background_mode: String = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE)

        program.add("u_BackgroundMode", 10, if (background_mode == Constants.DOUBLE_PLANE) 1 else if (background_mode == Constants.BOX_MAP) 2 else 0)

        // Without a color1 arg, the colour is fully transparent black. create sets it to
        // half-transparent black, with alpha 128.
        program.add("u_Color1", 24, colorToFloat4(Filter.getInt("color1", args, Color.argb(0, 0, 0, 0))))
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    override fun copy(): Filter {
        val o = Background3DGL()
        this.copyChildren(o)
        return o
    }

    companion object {
        internal var uid = GLUtilities.generateUid()
        val TAG = Background3DGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter?, mode: String, rx: Float, ry: Float, scale: Float): Filter {
            val o = Background3DGL()
            o.setArg("source", source)

            // The mode is stored as a plain String rather than a Constant, and completeProgram
            // reads it back with Filter.getString.
            o.setArg("background_mode", mode)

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

            o.setArg("count", 1)


            o.setArg("color1", Color.argb(128, 0, 0, 0))

            return o
        }
    }
}
