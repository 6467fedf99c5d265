/*
 * Sets up a GL shader pass that maps the source image onto a torus seen in perspective. It shares
 * TorusGL's pose and shading set-up, but takes a blend factor and one tint color instead of
 * perturbation and three colors. completeProgram turns the pose arguments into a model matrix plus
 * its inverse, remaps intensity and reflectivity, and encodes the background mode as an integer.
 * All of these go up as uniforms of the perspective_torus_map program. Every instance shares one
 * program uid, and create supplies a starting argument set that includes texture placement.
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

class TorusMap : ImageGeomTransformGL() {
    override fun getName(): String {
        return "perspective_torus_map"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "perspective_torus_map"
    }

    override fun supplyInverseModelTransform(): Boolean {
        return true
    }

    @Throws(EvalException::class)
    override fun completeProgram(program: GLFrameBufferWorker.DefaultProgram, args: HashMap<String, Value>, outWidth: Float, outHeight: Float, evalContext: EvalContext) {
        val xLocal = Filter.getFloat("model_x", args, 0f)
        val yLocal = Filter.getFloat("model_y", args, 0f)
        val rxLocal = Filter.getFloat("rotation_x", args, 0f)
        val ryLocal = Filter.getFloat("rotation_y", args, 0f)
        val scaleLocal = Filter.getFloat("model_scale", args, 1f)
        @Suppress("UNUSED_VARIABLE") val angleRadians = Filter.getFloat("model_angle", args, 0f)

        val modelTransform = Matrix4f()
        // Because the calls post-multiply, the rotations act on points before the translation. The
        // model_scale of 0.5 from create sets the torus at z = -0.5, nearer than TorusGL's 2.
        modelTransform.translate(xLocal, yLocal, -scaleLocal)
        // rotation_x gives 60 degrees per unit about Y, and rotation_y gives -60 per unit about X,
        // so ry = -1 gives +60.
        modelTransform.rotate(60*rxLocal, 0f, 1f, 0f)
        modelTransform.rotate(-60*ryLocal, 1f, 0f, 0f)

        // The inverse is taken on a copy, since inverse() overwrites the matrix that
        // u_Model3DTransform still needs.
        val inverseModelTransform = Matrix4f(modelTransform.array)
        inverseModelTransform.inverse()

        program.add("u_Model3DTransform", 34, modelTransform.array)
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inverseModelTransform.array)
        }

        program.add("u_Count", 21, Filter.getFloat("count", args, 0f))
        // intensity is remapped by 100 - 2v: 50 gives 0 and 25 gives 50.
        program.add("u_Intensity",
                21, 100f - (2f * Filter.getFloat("intensity", args, 0f)))

        // Same remap as intensity, so the reflectivity of 35 from create becomes 30.
        program.add("u_Balance",
                21,
                (100f - (2f * Filter.getFloat("reflectivity", args, 0f))))
        // blend passes through unchanged and is 0 by default.
        program.add("u_Blend",
                21, Filter.getFloat("blend", args, 0f))

        program.add("u_Radius",
                21, Filter.getFloat("radius", args, 0f))

        // Shader code for the background mode
        val backgroundMode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE)
        // create stores SPHERE_MAP, which matches neither branch, so by default the shader gets 0.
        // DOUBLE_PLANE gives 1 and BOX_MAP gives 2.
        val backgroundModeInt = when (backgroundMode) {
            Constants.DOUBLE_PLANE -> 1
            Constants.BOX_MAP -> 2
            else -> 0
        }

        program.add("u_BackgroundMode",
                10, backgroundModeInt)

        // Falls back to fully transparent black when color1 is missing, the same value create
        // sets.
        program.add("u_Color",
                24, Filter.getInt("color1", args, Color.argb(0, 0, 0, 0)).colorToFloat4())
    }

    /**
     * args are ignored, so every TorusMap instance reports the one class-wide program uid.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    /**
     * Creates a fresh instance and lets copyChildren transfer this filter's children onto it.
     */
    override fun copy(): Filter {
        val copy = TorusMap()
        copyChildren(copy)
        return copy
    }

    companion object {
        val TAG: String = TorusMap::class.java.toString()
        /**
         * Generated once when the companion initializes and shared by all instances through
         * getProgramUid.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(
                source: Filter,
                rx: Float,
                ry: Float,
                scale: Float
        ): Filter {
            // Besides the pose and view defaults, create sets identity texture placement:
            // tex_scale 1 with zero offset and angle.
            val filter = TorusMap()
            filter.setArg("source", source)
            filter.setArg("background_mode", Constants.SPHERE_MAP)
            filter.setArg("model_scale", Constant(0.5f))
            filter.setArg("rotation_x", Constant(rx))
            filter.setArg("rotation_y", Constant(ry))
            filter.setArg("rotation_z", Constant(0f))
            filter.setArg("model_x", Constant(0f))
            filter.setArg("model_y", Constant(0f))
            filter.setArg("view_scale", Constant(scale))
            filter.setArg("view_x", Constant(0f))
            filter.setArg("view_y", Constant(0f))
            filter.setArg("view_angle", Constant(0f))
            filter.setArg("tex_scale", Constant(1f))
            filter.setArg("tex_x", Constant(0f))
            filter.setArg("tex_y", Constant(0f))
            filter.setArg("tex_angle", Constant(0f))
            filter.setArg("count", 1)
            filter.setArg("intensity", 50.0)
            filter.setArg("radius", 40.0)
            filter.setArg("reflectivity", 35.0)
            filter.setArg("blend", 0.0)
            filter.setArg("color1", Color.argb(0, 0, 0, 0))
            return filter
        }
    }
}
