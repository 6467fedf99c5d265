/*
 * Sets up a GL shader pass that draws a torus in perspective over the source image.
 * completeProgram reads the filter's arguments and builds a model matrix and its inverse. It then
 * pushes those matrices into the program along with the shading, count, radius, background-mode
 * and color uniforms. The program file and uid are fixed for the class, so every instance shares
 * one shader and differs only in the uniforms set here. create is the usual entry point and fills
 * in every argument those uniforms are derived from.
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

class TorusGL : ImageGeomTransformGL() {
    override fun getName(): String {
        return "perspective_torus"
    }

    override fun isIntensityBlendable(): Boolean {
        return true
    }

    override fun getProgramFileName(): String {
        return "perspective_torus"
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
        // Matrix4f post-multiplies each call, so points are rotated first and then moved. The
        // negative z pushes the torus away by model_scale: the 2 from create puts it at z = -2.
        modelTransform.translate(xLocal, yLocal, -scaleLocal)
        // rotation_x is scaled to 60 degrees per unit and turns about Y. rotation_y turns about X
        // with its sign flipped, so rx = 0.5 gives 30 degrees and ry = 0.5 gives -30.
        modelTransform.rotate(60*rxLocal, 0f, 1f, 0f)
        modelTransform.rotate(-60*ryLocal, 1f, 0f, 0f)

        // inverse() overwrites its own matrix, so it runs on a copy of the array. This leaves
        // modelTransform intact for u_Model3DTransform.
        val inverseModelTransform = Matrix4f(modelTransform.array)
        inverseModelTransform.inverse()

        program.add("u_Model3DTransform", 34, modelTransform.array)
        // supplyInverseModelTransform returns true in this class, so the shader receives the
        // inverse as well.
        if (supplyInverseModelTransform()) {
            program.add("u_InverseModel3DTransform", 34, inverseModelTransform.array)
        }

        program.add("u_Count", 21, Filter.getFloat("count", args, 0f))
        // intensity is remapped by 100 - 2v, as reflectivity is below: 50 gives 0, 35 gives 30, 0
        // gives 100 and 100 gives -100.
        program.add("u_Intensity",
                21, 100f - (2f * Filter.getFloat("intensity", args, 0f)))
        program.add("u_Perturbation",
                21, Filter.getFloat("perturbation", args, 0f))

        program.add("u_Balance",
                21, (100f - (2f * Filter.getFloat("reflectivity", args, 0f))))

        program.add("u_Radius",
                21, Filter.getFloat("radius", args, 0f))

        // Shader code for the background mode
        val backgroundMode = Filter.getString("background_mode", args, Constants.DOUBLE_PLANE)
        // Only DOUBLE_PLANE and BOX_MAP have codes. Any other or unknown string sends 0 to the
        // shader.
        val backgroundModeInt = when (backgroundMode) {
            Constants.DOUBLE_PLANE -> 1
            Constants.BOX_MAP -> 2
            else -> 0
        }

        program.add("u_BackgroundMode",
            10, backgroundModeInt)

        // Each color argument falls back to gray when absent and is converted to four floats
        // before upload.
        program.add("u_ObjectColor",
                24, Filter.getInt("color3", args, Color.GRAY).colorToFloat4())
        program.add("u_GlowColor",
                24, Filter.getInt("color4", args, Color.GRAY).colorToFloat4())
        program.add("u_BkgColor",
                24, Filter.getInt("color5", args, Color.GRAY).colorToFloat4())
    }

    /**
     * Ignores args and returns the class-wide uid, so all TorusGL instances map to the same
     * program.
     */
    override fun getProgramUid(args: HashMap<String, Value>): Long {
        return uid
    }

    /**
     * Creates a fresh instance and lets copyChildren transfer this filter's children onto it.
     */
    override fun copy(): Filter {
        val copy = TorusGL()
        copyChildren(copy)
        return copy
    }

    companion object {
        val TAG: String = TorusGL::class.java.toString()
        /**
         * Generated once when the companion initializes. getProgramUid returns this same value for
         * every instance.
         */
        internal var uid = GLUtilities.generateUid()

        @JvmStatic
        fun create(
                source: Filter,
                rx: Float,
                ry: Float,
                scale: Float
        ): Filter {
            // The caller's scale goes to view_scale, while model_scale stays fixed at 2. rx and ry
            // pass straight into the rotations, so rx = 1 tilts the torus 60 degrees about Y.
            val filter = TorusGL()
            filter.setArg("source", source)
            filter.setArg("background_mode", Constants.DOUBLE_PLANE)
            filter.setArg("model_scale", Constant(2f))
            filter.setArg("rotation_x", Constant(rx))
            filter.setArg("rotation_y", Constant(ry))
            filter.setArg("rotation_z", Constant(0f))
            filter.setArg("model_x", Constant(0f))
            filter.setArg("model_y", Constant(0f))
            filter.setArg("view_scale", Constant(scale))
            filter.setArg("view_x", Constant(0f))
            filter.setArg("view_y", Constant(0f))
            filter.setArg("view_angle", Constant(0f))
            filter.setArg("count", 1)
            filter.setArg("intensity", 50.0)
            filter.setArg("radius", 25.0)
            filter.setArg("reflectivity", 35.0)
            filter.setArg("perturbation", 0.0)
            filter.setArg("color3", Color.GRAY)
            filter.setArg("color4", Color.BLACK)
            filter.setArg("color5", Color.GRAY)
            return filter
        }
    }
}
