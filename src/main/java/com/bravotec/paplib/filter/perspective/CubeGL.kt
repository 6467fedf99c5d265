/*
 * Renders the source image onto a 3D cube on the GPU. completeProgram builds a model matrix from
 * position, scale and two rotation arguments, then sends the matrix and its inverse. It also adds
 * count, lighting, background-mode and three colour uniforms. The base geometric-transform filter
 * calls it while preparing the shader named by getProgramFileName, and every instance shares one
 * program uid. create wires a source with a double-plane background, the caller's rotations and
 * view scale, default light values, and grey or black colours.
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

class CubeGL : ImageGeomTransformGL() {

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val tx = getFloat("model_x", args, 0.0f)
        val ty = getFloat("model_y", args, 0.0f)
        val angleX = getFloat("rotation_x", args, 0.0f)
        val angleY = getFloat("rotation_y", args, 0.0f)
        val scale = getFloat("model_scale", args, 1.0f)
        val angle = getFloat("model_angle", args, 0.0f)

        // Translating first and then rotating makes the cube turn about the model origin after it
        // is pushed back by model_scale along −z. rotation_x turns about the y axis and rotation_y
        // about the x axis, at 60 degrees per unit, so rotation_x = 0.5 gives 30°.
        val model = Matrix4f()
        model.translate(tx, ty, -scale)
        model.rotate(angleX * 60f, 0f, 1f, 0f)
        model.rotate(-angleY * 60f, 1f, 0f, 0f)

        // The inverse is built in a separate matrix so that model keeps its forward transform for
        // the first uniform below.
        val modelInv = Matrix4f(model.array)
        modelInv.inverse()

        // 34 = mat4 uniform
        program.add("u_Model3DTransform", 34, model.array)
        if (supplyInverseModelTransform())
            program.add("u_InverseModel3DTransform", 34, modelInv.array)

        val count = getFloat("count", args, 0.0f)
        val lightIntensity = getFloat("intensity", args, 0.0f)
        val lightBalance = getFloat("reflectivity", args, 0.0f)
        val backgroundMode = getString("background_mode", args, Constants.DOUBLE_PLANE)

        program.add("u_Count", 21, count)
        // Both light values are doubled and subtracted from 100: intensity 10 sends 80,
        // reflectivity 35 sends 30, and a value of 50 sends 0.
        program.add("u_Intensity", 21, 100f - lightIntensity * 2f)
        program.add("u_Balance", 21, 100f - lightBalance * 2f)
        // 1 = double plane, 2 = box map, 0 = anything else
        var mode = 2
        if (backgroundMode == Constants.DOUBLE_PLANE)
            mode = 1
        else if (backgroundMode != Constants.BOX_MAP)
            mode = 0
        program.add("u_BackgroundMode", 10, mode)

        // Each colour is an ARGB int converted to four floats, with grey passed to getInt as the
        // default.
        program.add("u_ObjectColor", 24, colorToFloat4(getInt("color3", args, Color.GRAY)))
        program.add("u_GlowColor", 24, colorToFloat4(getInt("color4", args, Color.GRAY)))
        program.add("u_BkgColor", 24, colorToFloat4(getInt("color5", args, Color.GRAY)))
    }

    public override fun copy(): Filter {
        val r = CubeGL()
        copyChildren(r)
        return r
    }

    public override fun getName(): String {
        return "perspective_cube_gl"
    }

    override fun getProgramFileName(): String = "perspective_cube"

    /**
     * Returns the companion's uid, which is generated once per class, whatever the args.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    companion object {
        val TAG = CubeGL::class.java.toString()

        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(source: Filter, rx: Float, ry: Float, scale: Float): Filter {
            val node = CubeGL()
            node.setArg("source", source)
            node.setArg("background_mode", Constants.DOUBLE_PLANE)
            node.setArg("model_scale", Constant(1.0f))
            node.setArg("rotation_x", Constant(rx))
            node.setArg("rotation_y", Constant(ry))
            node.setArg("rotation_z", Constant(0.0f))
            node.setArg("model_x", Constant(0.0f))
            node.setArg("model_y", Constant(0.0f))
            node.setArg("view_scale", Constant(scale))
            node.setArg("view_x", Constant(0.0f))
            node.setArg("view_y", Constant(0.0f))
            node.setArg("view_angle", Constant(0.0f))
            node.setArg("count", 1)
            node.setArg("intensity", 10.0)
            node.setArg("reflectivity", 35.0)
            node.setArg("color3", Color.GRAY)
            node.setArg("color4", Color.BLACK)
            node.setArg("color5", Color.GRAY)
            return node
        }
    }
}
