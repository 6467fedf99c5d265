/*
 * Configures a GL filter that renders the "perspective_sponge" shader program. It uploads a 3D
 * model matrix and its inverse, numeric shading args, three colors, a light-direction rotation,
 * and two flag arrays unpacked from the integer "mode" arg. create seeds every arg with a default.
 * completeProgram reads the args from the evaluated map and converts them where needed: intensity
 * is remapped, the background mode string becomes an int code, light angles become degrees and
 * mode is split into bits. The program uid is shared by all instances and ignores args.
 */
package com.bravotec.paplib.filter.perspective

import android.graphics.Color
import android.renderscript.Matrix3f
import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.EvalException
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

class SpongeGL : ImageGeomTransformGL()
{
    companion object {
        internal var uid = GLUtilities.generateUid()

        val TAG = SpongeGL::class.java.toString()

        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float): Filter {
            val f = SpongeGL()
            f.setArg("source", source)
            f.setArg("background_mode", Constants.DOUBLE_PLANE)
            f.setArg("background_style", 0f)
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
            f.setArg("intensity", 50f)
            f.setArg("count", 5)
            f.setArg("shadows", 85.0)
            f.setArg("specular", 20.0)
            f.setArg("variability", 0.0f)
            f.setArg("random_seed", 0.0f)
            f.setArg("mode", 0.0f)
            f.setArg("color_scheme", 100.0f)
            val grey = Color.GRAY
            f.setArg("color3", grey)
            f.setArg("color4", Color.BLACK)
            f.setArg("color5", grey)
            val z = 0.4f
            f.setArg("light_source_angle_x", z)
            f.setArg("light_source_angle_y", z)
            return f
        }
    }

    override fun getName(): String
    {
        return "perspective_sponge"
    }

    override fun getProgramFileName(): String
    {
        return "perspective_sponge"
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
        // about Y, then moved along Z by minus model_scale.
        model3dTransform.translate(model_x, model_y, -model_scale)
        // Rotation args are in units of 60 degrees, e.g. rotation_y 1 gives a -60 degree turn
        // about X on the next line.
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

        program.add("u_Count", 10, getInt("count", args, 5))
        program.add("u_Variability", 21, getFloat("variability", args, 0.0f))
        program.add("u_Seed", 21, getFloat("random_seed", args, 0.0f))
        program.add("u_Shadows", 21, getFloat("shadows", args, 0.0f))
        program.add("u_Specular", 21, getFloat("specular", args, 0.0f))
        // Remaps intensity linearly: 50 gives 0, 0 gives 100 and 100 gives -100, so create's
        // default of 50 uploads 0.
        program.add("u_Intensity", 21, 100.0f - 2 * getFloat("intensity", args, 0.0f))
        program.add("u_ColorScheme", 21, getFloat("color_scheme", args, 0.0f))
        program.add("u_BackgroundStyle", 21, getFloat("background_style", args, 0.0f))
        // A missing background_mode falls back to the double-plane constant, which yields code 1
        // below.
        val backgroundMode = getString("background_mode", args, Constants.DOUBLE_PLANE)

        // Maps the string to an int code: double plane gives 1, box map gives 2 and any other
        // string gives 0.
        if (backgroundMode == Constants.DOUBLE_PLANE) {
            program.add("u_BackgroundMode", 10, 1)
        }
        else if (backgroundMode == Constants.BOX_MAP) {
            program.add("u_BackgroundMode", 10, 2)
        }
        else {
            program.add("u_BackgroundMode", 10, 0)
        }

        // Object and glow colors default to grey when unset, although create seeds the glow color
        // as black.
        program.add("u_ObjectColor", 24, colorToFloat4(getInt("color3", args, Color.GRAY)))
        program.add("u_GlowColor", 24, colorToFloat4(getInt("color4", args, Color.GRAY)))

        val bkg_color = getInt("color5", args, Color.GRAY)
        program.add("u_BkgColor", 24, colorToFloat4(bkg_color))

        val s_x_angle = getFloat("light_source_angle_x", args, 0.0f)
        val s_y_angle = getFloat("light_source_angle_y", args, 0.0f)
        val lightSourceMat = Matrix3f()
        // The angles are taken as radians and converted to degrees for Matrix3f.rotate, e.g. 0.4
        // becomes about 22.9 degrees. Because the Y turn is multiplied first, a direction is
        // tilted about X before it is turned about Y.
        lightSourceMat.rotate((s_y_angle * 180.0f) / Math.PI.toFloat(), 0f, 1f, 0f)
        lightSourceMat.rotate((s_x_angle * 180.0f) / Math.PI.toFloat(), 1f, 0f, 0f)
        program.add("u_LightSourceTransform", 33, lightSourceMat.array)

        // the mode bits select add/subtract flags and shapes
        var mode = getInt("mode", args, 0)
        // Takes the five lowest bits, least significant first; e.g. mode 37 (binary 100101) gives
        // 1,0,1,0,0 and leaves mode at 1. Only indices 0..4 are written, and the other six of the
        // 11 entries stay 0.
        val digits = IntArray(11)
        for (i in 0 until 5) {
            digits[i] = mode % 2
            mode /= 2
        }
        program.add("u_AddSub", 205, digits)
        var digits2 = IntArray(11)
        // Runs five times and stores bits 5..9 of the original mode in digits2[0..4]; in the
        // example above, digits2 starts 1,0,0,0,0. Bits above 9 are dropped.
        for (i in 6..10) {
            digits2[i - 6] = mode % 2
            mode /= 2
        }
        program.add("u_Shapes", 205, digits2)
    }

    override fun copy(): Filter
    {
        val f = SpongeGL()
        // The new instance gets its args only through copyChildren; none are set here.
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
