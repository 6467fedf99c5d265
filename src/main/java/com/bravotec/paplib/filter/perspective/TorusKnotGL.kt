/*
 * Renders the source image through a torus knot shader in perspective. create seeds the argument
 * map with a double-plane background, a model scale of 2, rotations, view scale, and defaults for
 * intensity, radius, reflectivity and three colors. completeProgram later reads these back and
 * builds the model matrix and its inverse. It also maps the slider values and background mode to
 * shader uniforms and converts the colors to float vectors. One program id in the companion serves
 * every instance, because getProgramUid ignores its arguments.
 */
package com.bravotec.paplib.filter.perspective

import android.graphics.Color
import android.renderscript.Matrix4f

import com.bravotec.paplib.filter.Constant
import com.bravotec.paplib.filter.EvalContext
import com.bravotec.paplib.filter.Filter
import com.bravotec.paplib.filter.ImageGeomTransformGL
import com.bravotec.paplib.filter.Value
import com.bravotec.paplib.filter.colorToFloat4
import com.bravotec.paplib.filter.constants.Constants
import com.bravotec.util.GLFrameBufferWorker
import com.bravotec.util.GLUtilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

class TorusKnotGL : ImageGeomTransformGL() {

    override fun getName() = "perspective_torus_knot";

    /**
     * The copy shares no state with this filter beyond the arguments that copyChildren carries
     * over.
     */
    override fun copy() : Filter {
        val torusKnotGL = TorusKnotGL()
        copyChildren(torusKnotGL)
        return torusKnotGL
    }

    companion object {

        val TAG = TorusKnotGL::class.java.toString()

        /**
         * Generated once when the companion loads and shared by all instances.
         */
        internal var uid = GLUtilities.generateUid();

        /**
         * count, intensity, radius and reflectivity are stored as plain numbers and the colors as
         * ints rather than Constant wrappers; completeProgram reads them back with getFloat and
         * getInt.
         */
        @JvmStatic fun create(source: Filter, rx: Float, ry: Float, scale: Float): Filter {
            val filter = TorusKnotGL()
            filter.setArg("source", source);
            filter.setArg("background_mode", Constants.DOUBLE_PLANE);
            filter.setArg("model_scale", Constant(2f));
            filter.setArg("rotation_x", Constant(rx));
            filter.setArg("rotation_y", Constant(ry));
            filter.setArg("rotation_z", Constant(0f));
            filter.setArg("model_x", Constant(0f));
            filter.setArg("model_y", Constant(0f));
            filter.setArg("view_scale", Constant(scale));
            filter.setArg("view_x", Constant(0f));
            filter.setArg("view_y", Constant(0f));
            filter.setArg("view_angle", Constant(0f));
            filter.setArg("count", 1)
            filter.setArg("intensity", 50.0)
            filter.setArg("radius", 10.0)
            filter.setArg("reflectivity", 35.0)
            filter.setArg("color3",  Color.GRAY);
            filter.setArg("color4",  Color.BLACK);
            filter.setArg("color5",  Color.GRAY);
            return filter;
        }
    }

    override fun getProgramFileName(): String = "perspective_torus_knot"

    override fun getProgramUid(args: HashMap<String,Value>): Long {
        return uid
    }

    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val model_x = getFloat("model_x",args,0f)
        val model_y = getFloat("model_y",args,0f)
        val rotationX = getFloat("rotation_x",args,0f)
        val rotationY = getFloat("rotation_y",args,0f)
        val modelScale = getFloat("model_scale",args,1f)
        val angle = getFloat("model_angle",args,0f)
        // Rotation inputs are applied as multiples of 60 degrees
        val transformMatrix = Matrix4f()
        // With create's model_scale of 2, the knot sits two units down the -z axis.
        transformMatrix.translate(model_x,model_y,-modelScale)
        // Matrix4f.rotate works in degrees, so rotationX 0.5 turns the knot 30 degrees about y.
        transformMatrix.rotate(rotationX * 60f, 0f, 1f, 0f)
        transformMatrix.rotate(-rotationY * 60f, 1f, 0f, 0f)
        val inv : Matrix4f  = Matrix4f(transformMatrix.array)
        inv.inverse()
        program.add("u_Model3DTransform", 34, transformMatrix.array)
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inv.array)
        }
        program.add("u_Count", 21, getFloat("count", args,0f))
        // The intensity value is doubled and subtracted from 100: 50 gives 0, 25 gives 50, and 0
        // gives 100.
        program.add("u_Intensity", 21,100f-(getFloat("intensity", args,0f)*2f))
        // The same mapping turns create's reflectivity of 35 into a u_Balance of 30.
        program.add("u_Balance", 21,100f-(getFloat("reflectivity", args,0f)*2f))
        program.add("u_Radius", 21,getFloat("radius", args,0f))
        val bgMode = getString("background_mode",args, Constants.DOUBLE_PLANE)
        // DOUBLE_PLANE sends 1 and BOX_MAP sends 2; any other string, including an unrecognised
        // constant, sends 0.
        program.add("u_BackgroundMode", 10, when (bgMode) {
            Constants.DOUBLE_PLANE->1
            Constants.BOX_MAP->2
            else->0
        })
        // Each missing color falls back to gray, even though create sets color4 to black.
        program.add("u_ObjectColor", 24, getInt("color3",args,Color.GRAY).colorToFloat4());
        program.add("u_GlowColor", 24, getInt("color4",args,Color.GRAY).colorToFloat4());
        program.add("u_BkgColor", 24, getInt("color5",args,Color.GRAY).colorToFloat4());
    }

    override fun isIntensityBlendable(): Boolean = true

    override fun supplyInverseModelTransform(): Boolean = true

}
